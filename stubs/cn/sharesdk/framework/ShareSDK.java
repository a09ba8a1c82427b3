// A plain stand-in for ShareSDK (cn.sharesdk.framework), a third-party sign-in, for this project's local runs/tests.
package cn.sharesdk.framework;

import android.app.Activity;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, Platform> PLATFORMS = new HashMap<>();

    /** The QQ or Wechat platform, one instance per name; null for any other name. */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        // Knows only QQ and Wechat, unlike ShareSDK's many platforms.
        if (platform == null) {
            if (QQ.NAME.equals(name)) platform = new QQ();
            else if (Wechat.NAME.equals(name)) platform = new Wechat();
            else return null;
            PLATFORMS.put(name, platform);
        }
        return platform;
    }

    public static void setActivity(Activity activity) {
    }
}
