package app.measurement;

import android.util.Log;

/**
 * The engine's log, one channel per level; infoLog and noticeLog are both at info level.
 */
public class AppLogger {
    public final LogChannel errorLog = new LogChannel(Log.ERROR);
    public final LogChannel warnLog = new LogChannel(Log.WARN);
    public final LogChannel noticeLog = new LogChannel(Log.INFO);
    public final LogChannel infoLog = new LogChannel(Log.INFO);
    public final LogChannel debugLog = new LogChannel(Log.DEBUG);
    public final LogChannel verboseLog = new LogChannel(Log.VERBOSE);

    /** An app id as the log prints it. */
    public static LogTarget logTarget(String appId) {
        // A null app id gives a null target, not a target wrapping null.
        return appId == null ? null : new LogTarget(appId);
    }
}
