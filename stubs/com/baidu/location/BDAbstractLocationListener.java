// A plain stand-in for Baidu's BDAbstractLocationListener (com.baidu.location), for this project's local runs/tests.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
