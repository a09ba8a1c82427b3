// A plain stand-in for SMSSDK (cn.smssdk), an SMS phone verification service, for this project's local runs/tests.
// Only the phone that the run gives it (system property smssdk.phone) counts as verified: a code
// request for it is reported as sent and then, as the SDK's own (smart) verification, as a
// verified code {"country", "phone"}. Any other phone, or none configured, is reported as
// RESULT_ERROR to the registered EventHandlers.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final ArrayList<EventHandler> HANDLERS = new ArrayList<>();

    public static synchronized void registerEventHandler(EventHandler handler) {
        if (!HANDLERS.contains(handler)) HANDLERS.add(handler);
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    public static synchronized void unregisterAllEventHandler() {
        HANDLERS.clear();
    }

    public static void getVerificationCode(String country, String phone, OnSendMessageHandler listener) {
        // The return value is ignored; nothing is sent either way.
        if (listener != null) listener.onSendMessage(country, phone);
        final boolean sent = isConfiguredPhone(phone);
        new Handler(Looper.getMainLooper()).post(() -> {
            ArrayList<EventHandler> handlers;
            synchronized (SMSSDK.class) {
                handlers = new ArrayList<>(HANDLERS);
            }
            for (EventHandler handler : handlers) {
                if (sent) {
                    handler.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("country", country);
                    data.put("phone", phone);
                    handler.afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
                } else {
                    handler.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new Throwable("phone not verifiable"));
                }
            }
        });
    }

    private static boolean isConfiguredPhone(String phone) {
        String configured = System.getProperty("smssdk.phone");
        return configured != null && !configured.isEmpty() && configured.equals(phone);
    }
}
