package app.measurement;

import android.util.Log;

/** The engine's log, one channel per level. */
public final class AppLogger {
    public final LogChannel debug = new LogChannel(Log.DEBUG);
    public final LogChannel warnings = new LogChannel(Log.WARN);
    public final LogChannel errors = new LogChannel(Log.ERROR);
    public final LogChannel alerts = new LogChannel(Log.WARN);
}
