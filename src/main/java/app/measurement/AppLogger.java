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
    public final E4.b v = new E4.b(Log.ERROR);
    public final E4.b y = new E4.b(Log.WARN);
    public final E4.b A = new E4.b(Log.INFO);
    public final E4.b B = new E4.b(Log.INFO);
    public final E4.b C = new E4.b(Log.DEBUG);
    public final E4.b D = new E4.b(Log.VERBOSE);

    /** An app id as the log prints it. */
    public static LogTarget l1(String appId) {
        return appId == null ? null : new LogTarget(appId);
    }
}
