package app.measurement;

import android.util.Log;

/**
 * The engine's log, one channel per level; its copies' per-level loggers are
 * errorLog, warnLog, infoLog and noticeLog (both info), debugLog and verboseLog.
 */
public class AppLogger {
    public final LogChannel debug = new LogChannel(Log.DEBUG);
    public final LogChannel warnings = new LogChannel(Log.WARN);
    public final LogChannel errors = new LogChannel(Log.ERROR);
    public final LogChannel alerts = new LogChannel(Log.WARN);
    public final LogChannel errorLog = new LogChannel(Log.ERROR);
    public final LogChannel warnLog = new LogChannel(Log.WARN);
    public final LogChannel noticeLog = new LogChannel(Log.INFO);
    public final LogChannel infoLog = new LogChannel(Log.INFO);
    public final LogChannel debugLog = new LogChannel(Log.DEBUG);
    public final LogChannel verboseLog = new LogChannel(Log.VERBOSE);

    /** An app id as the log prints it. */
    public static LogTarget logTarget(String appId) {
        return appId == null ? null : new LogTarget(appId);
    }
}
