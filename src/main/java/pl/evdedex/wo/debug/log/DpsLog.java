/*
 * Static logging front: each level method forwards to write, which builds the message and prints
 * it with the category's enum name as the tag.
 */
package pl.evdedex.wo.debug.log;

import android.util.Log;

/**
 * Formats messages with String.format and writes them to android.util.Log, the category being the
 * tag.
 */
public final class DpsLog {

    /**
     * Private so the class is only used through its static methods.
     */
    private DpsLog() {
    }

    public static void v(DpsLogCategory category, String format, Object... args) {
        write(Log.VERBOSE, category, null, format, args);
    }

    public static void d(DpsLogCategory category, String format, Object... args) {
        write(Log.DEBUG, category, null, format, args);
    }

    public static void i(DpsLogCategory category, String format, Object... args) {
        write(Log.INFO, category, null, format, args);
    }

    public static void w(DpsLogCategory category, String format, Object... args) {
        write(Log.WARN, category, null, format, args);
    }

    public static void w(DpsLogCategory category, Throwable t, String format, Object... args) {
        write(Log.WARN, category, t, format, args);
    }

    public static void e(DpsLogCategory category, String format, Object... args) {
        write(Log.ERROR, category, null, format, args);
    }

    public static void e(DpsLogCategory category, Throwable t) {
        // Passes a null format, so the entry is the stack trace alone.
        write(Log.ERROR, category, t, null);
    }

    public static void e(DpsLogCategory category, Throwable t, String format, Object... args) {
        write(Log.ERROR, category, t, format, args);
    }

    private static void write(int priority, DpsLogCategory category, Throwable t, String format, Object... args) {
        // Without arguments the format is printed as is, so a lone "%" is harmless there; with
        // them, ("%d bytes", 5) gives "5 bytes".
        String message = format == null ? "" : (args == null || args.length == 0 ? format : String.format(format, args));
        if (t != null) {
            // The newline separates text from trace only when there is text.
            message = message + (message.isEmpty() ? "" : "\n") + Log.getStackTraceString(t);
        }
        Log.println(priority, category.name(), message);
    }
}
