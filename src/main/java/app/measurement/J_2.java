package app.measurement;

/** The measurement engine's log (AppLogger) under the name its start-up uses: v errors, y warnings, B and A info, C debug, D verbose. */
public final class J_2 extends AppLogger {
}
