// A plain stand-in for SMSSDK's RegisterPage (cn.smssdk.gui), the phone verification screen, for this project's local runs/tests.
// show() verifies no phone itself: it reports the phone that the run gives it (system property
// smssdk.phone, country from smssdk.country, default "86") to the register callback as
// {"country", "phone"} with RESULT_COMPLETE, or RESULT_ERROR when no phone is configured.
package cn.smssdk.gui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import java.util.HashMap;

public class RegisterPage {
    private EventHandler callback;

    public void setTempCode(String tempCode) {
    }

    /** This stand-in has no view of its own. */
    public View getContentView() {
        return null;
    }

    public void setRegisterCallback(EventHandler callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final String phone = System.getProperty("smssdk.phone");
        final String country = System.getProperty("smssdk.country", "86");
        // No screen is shown; the result goes straight to the callback.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            if (phone != null && !phone.isEmpty()) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("country", country);
                data.put("phone", phone);
                callback.afterEvent(SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE, SMSSDK.RESULT_COMPLETE, data);
            } else {
                callback.afterEvent(SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE, SMSSDK.RESULT_ERROR,
                        new Throwable("no phone configured"));
            }
        });
    }
}
