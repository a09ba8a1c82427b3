package base.storage.names;

import com.obdadex.yxs.app.BaseAppLike;

/**
 * Name of the app's folder under external storage: the application's package name.
 */
public class AppFolder {

    public static String getName() {
        // mContext is set in BaseAppLike.onCreate; calling this earlier throws
        // NullPointerException.
        return BaseAppLike.mContext.getPackageName();
    }
}
