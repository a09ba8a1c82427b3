package common.prefs.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, kept in one file named by getPrefsName(). Each call takes the
 * preferences from the given context and keeps them in preferences.
 */
public class SpUtils {

    public static SharedPreferences preferences;

    public static String getPrefsName() {
        return "config";
    }

    private static SharedPreferences prefs(Context context) {
        // The platform caches one instance per file name in the process, so fetching it on every
        // call returns the same object.
        preferences = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        return preferences;
    }

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk in the background, but the new value is readable at once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        // If the key holds a value that is not a string, getString throws ClassCastException.
        return prefs(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
