package tasks;

import android.os.SystemClock;

import app.measurement.ClientRunnable;
import app.measurement.HandlerHelper;

/**
 * Tracks the app going to the background for the measurement engine: onBackground() runs the
 * "went to background" step (ClientRunnable) with the wall and elapsed time of the moment.
 */
public final class BackgroundTracker {
    public final HandlerHelper handler;

    public BackgroundTracker(HandlerHelper handler) {
        this.handler = handler;
    }

    public void onBackground() {
        // Must be called on the main thread.
        handler.checkMainThread();
        // Both clocks are read at the same moment; the elapsed one ignores wall-clock changes.
        new ClientRunnable(this, System.currentTimeMillis(), SystemClock.elapsedRealtime()).run();
    }
}
