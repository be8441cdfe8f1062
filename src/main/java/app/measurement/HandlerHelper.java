/*
 * Service component that owns a main-thread Handler, plus an engagement timer, a background
 * tracker and a measurement step, each built with this helper as owner.
 */
package app.measurement;

import android.os.Looper;

import callbacks.MeasurementStep;

import tasks.BackgroundTracker;

public final class HandlerHelper extends ServiceComponent {
    public android.os.Handler handler;
    public final MeasurementStep checkRunnable = new MeasurementStep(this, 24);
    /**
     * Field initializers run after super(context), so the timer's constructor can already read
     * this helper's context.
     */
    public final EngagementTimer engagementTimer = new EngagementTimer(this);
    public final BackgroundTracker backgroundTracker = new BackgroundTracker(this);

    public HandlerHelper(AppContext context) {
        super(context);
    }

    @Override
    public final boolean initializeSelf() {
        return false;
    }

    /**
     * Creates the main-looper Handler on the first call and reuses it afterwards; callers must be
     * on the main thread.
     */
    public final void ensureHandler() {
        checkMainThread();
        if (this.handler == null) {
            this.handler = new android.os.Handler(Looper.getMainLooper());
        }
    }
}
