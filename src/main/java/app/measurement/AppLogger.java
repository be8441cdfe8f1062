package app.measurement;

import android.util.Log;

/**
 * The engine's log, one channel per level; its copies name the levels v errors, y warnings, B and A
 * info, C debug, D verbose.
 */
public class AppLogger {
    public final LogChannel debug = new LogChannel(Log.DEBUG);
    public final LogChannel warnings = new LogChannel(Log.WARN);
    public final LogChannel errors = new LogChannel(Log.ERROR);
    public final LogChannel alerts = new LogChannel(Log.WARN);
    public final LogChannel v = new LogChannel(Log.ERROR);
    public final LogChannel y = new LogChannel(Log.WARN);
    public final LogChannel A = new LogChannel(Log.INFO);
    public final LogChannel B = new LogChannel(Log.INFO);
    public final LogChannel C = new LogChannel(Log.DEBUG);
    public final LogChannel D = new LogChannel(Log.VERBOSE);

    /** An app id as the log prints it. */
    public static LogTarget l1(String appId) {
        return appId == null ? null : new LogTarget(appId);
    }
}
