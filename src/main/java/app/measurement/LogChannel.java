/*
 * Writes messages to logcat at one fixed priority under the tag "FA". The value forms append the
 * values after a colon.
 */
package app.measurement;

import android.util.Log;

/** One level of the engine's log, written to logcat under "FA". */
public final class LogChannel {
    private final int priority;

    public LogChannel(int priority) {
        this.priority = priority;
    }

    public void log(String message) {
        Log.println(priority, "FA", message);
    }

    public void logValue(Object value, String message) {
        Log.println(priority, "FA", message + ": " + value);
    }

    /**
     * For example, logValues(1, "Sent", 2) prints "Sent: 1, 2".
     */
    public void logValues(Object first, String message, Object second) {
        Log.println(priority, "FA", message + ": " + first + ", " + second);
    }
}
