package E4;

import android.util.Log;

/** One level of the measurement log, written to logcat under "FA" (E4.b is its per-level instance). */
public class EventLogger {
    private final int priority;

    public EventLogger(int priority) {
        this.priority = priority;
    }

    public void b(String message) {
        Log.println(priority, "FA", message);
    }

    public void c(Object value, String message) {
        Log.println(priority, "FA", message + ": " + value);
    }

    public void d(Object first, String message, Object second) {
        Log.println(priority, "FA", message + ": " + first + ", " + second);
    }
}
