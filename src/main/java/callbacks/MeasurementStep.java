package callbacks;

import android.os.SystemClock;

import app.measurement.HandlerHelper;

/**
 * A measurement step picked by kind. Kind 24 (HandlerHelper), the session check when the app comes
 * back: the engagement up to now is counted as automatic (its time is kept, no event is sent).
 */
public final class MeasurementStep implements Runnable {
    public final Object target;
    public final int kind;

    public MeasurementStep(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Other kinds do nothing.
        if (kind == 24) {
            HandlerHelper helper = (HandlerHelper) target;
            // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
            // the span measured stays monotonic.
            helper.engagementTimer.logEngagement(SystemClock.elapsedRealtime(), true, true);
        }
    }
}
