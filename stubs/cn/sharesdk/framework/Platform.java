// A plain stand-in for ShareSDK's Platform (cn.sharesdk.framework), a third-party sign-in, for this project's local runs/tests.
// showUser reports the account that the run gives it through system properties sharesdk.userId
// (required), sharesdk.userName, sharesdk.userIcon, sharesdk.userGender and sharesdk.token; with
// no sharesdk.userId it reports onError and grants nothing.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean authorized;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void removeAccount(boolean removeCookie) {
        authorized = false;
        db.db.clear();
    }

    /**
     * Ignored here; in ShareSDK, true stops sign-in through the client app.
     */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** No sign-in client app is on this device. */
    public boolean isClientValid() {
        // Fixed here; ShareSDK checks whether that app is installed.
        return false;
    }

    public boolean isAuthValid() {
        return authorized;
    }

    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String userId = System.getProperty("sharesdk.userId");
            if (userId == null || userId.isEmpty()) {
                if (listener != null) {
                    listener.onError(this, ACTION_USER_INFOR, new Throwable("no account configured"));
                }
                return;
            }
            db.db.clear();
            db.db.put("userID", userId);
            put("nickname", System.getProperty("sharesdk.userName"));
            put("icon", System.getProperty("sharesdk.userIcon"));
            put("gender", System.getProperty("sharesdk.userGender"));
            put("token", System.getProperty("sharesdk.token"));
            authorized = true;
            if (listener != null) {
                listener.onComplete(this, ACTION_USER_INFOR, new HashMap<>(db.db));
            }
        });
    }

    private void put(String key, String value) {
        if (value != null) db.db.put(key, value);
    }
}
