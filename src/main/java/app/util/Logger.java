/*
 * Forwards debug and error messages to the orhanobut Logger, but only while the public enabled
 * switch is true.
 */
package app.util;


public class Logger {
    public static boolean enabled = true;

    public static void log(String message) {
        if (enabled) {
            com.orhanobut.logger.Logger.d(message);
        }
    }

    public static void logError(String format, Object... args) {
        if (enabled) {
            com.orhanobut.logger.Logger.e(format, args);
        }
    }
}
