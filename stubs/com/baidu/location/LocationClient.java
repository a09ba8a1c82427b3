// A plain stand-in for Baidu's LocationClient (com.baidu.location), a device, for this project's local runs/tests.
// Once started it hands each registered listener one BDLocation built from the system properties
// location.latitude, location.longitude and location.address; without latitude and longitude
// the location's type is 62 (no fix).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {
    private final ArrayList<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void start() {
        started = true;
        // One fix per start(), whatever the option's scan interval; Baidu's client repeats fixes
        // at that interval.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!started) return;
            BDLocation location = locate();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        });
    }

    public void stop() {
        started = false;
    }

    private static BDLocation locate() {
        BDLocation location = new BDLocation();
        try {
            location.latitude = Double.parseDouble(System.getProperty("location.latitude"));
            location.longitude = Double.parseDouble(System.getProperty("location.longitude"));
            location.addrStr = System.getProperty("location.address");
            location.locType = BDLocation.TypeNetWorkLocation;
        } catch (NullPointerException | NumberFormatException e) {
            location.locType = BDLocation.TypeCriteriaException;
        }
        return location;
    }
}
