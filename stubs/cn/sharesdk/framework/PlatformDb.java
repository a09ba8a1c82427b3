// A plain stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework), for this project's local runs/tests.
// It holds the account that the run configured (see Platform).
package cn.sharesdk.framework;

import com.mob.tools.utils.Hashon;

import java.util.HashMap;

public class PlatformDb {
    final HashMap<String, Object> db = new HashMap<>();

    private String get(String key) {
        Object value = db.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public String getToken() {
        return get("token");
    }

    public String getUserGender() {
        return get("gender");
    }

    public String getUserIcon() {
        return get("icon");
    }

    public String getUserId() {
        return get("userID");
    }

    public String getUserName() {
        return get("nickname");
    }

    /** The stored account as JSON. */
    public String exportData() {
        return new Hashon().fromHashMap(new HashMap<>(db));
    }
}
