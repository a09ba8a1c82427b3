package app.util;

import logging.core.LogFacade;

public class Logger {
    /**
     * When false, both methods drop their output without printing anything.
     */
    public static boolean enabled = true;

    public static void log(String message) {
        if (enabled) {
            LogFacade.printer.print(message);
        }
    }

    public static void logError(String format, Object... args) {
        if (enabled) {
            // 6 is passed as the level argument to the log printer.
            LogFacade.printer.log(6, null, format, args);
        }
    }
}
