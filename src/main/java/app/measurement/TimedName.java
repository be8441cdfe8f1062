/*
 * Pairs a name with the monotonic elapsed-realtime timestamp taken at construction.
 */
package app.measurement;

import android.os.SystemClock;

public final class TimedName {
    public final String name;
    public final long startTimeMillis;

    public TimedName(UploadController controller, String name) {
        this.name = name;
        controller.getClock().getClass();
        this.startTimeMillis = SystemClock.elapsedRealtime();
    }
}
