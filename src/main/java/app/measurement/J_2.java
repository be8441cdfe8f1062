package app.measurement;

import android.util.Log;

import E4.b;

/** The measurement engine's log: v errors, y warnings, B and A info, C debug, D verbose. */
public final class J_2 {
    public final b v = new b(Log.ERROR);
    public final b y = new b(Log.WARN);
    public final b A = new b(Log.INFO);
    public final b B = new b(Log.INFO);
    public final b C = new b(Log.DEBUG);
    public final b D = new b(Log.VERBOSE);
}
