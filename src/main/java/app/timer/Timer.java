/*
 * Starts a new session of the owner when an activity resumes after the app was paused for longer
 * than the restart timeout. A pause stores the elapsed-realtime clock and a resume compares
 * against it.
 */
package app.timer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import app.metrics.SessionCoordinator;

/**
 * Watches the app's activities for its session coordinator (kind 2): an app that comes back after
 * staying in the background longer than the restart timeout starts a new session.
 */
public final class Timer implements Application.ActivityLifecycleCallbacks {
    public final Object owner;
    public final int kind;
    /**
     * -1 means no pause is pending; any other value is the elapsed-realtime ms of the last pause.
     */
    private long backgroundSince = -1;

    public Timer(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Elapsed realtime keeps counting in deep sleep and ignores wall-clock changes, so time
        // spent asleep in the background counts.
        backgroundSince = SystemClock.elapsedRealtime();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        SessionCoordinator coordinator = (SessionCoordinator) owner;
        // Paused at 10 000 ms and resumed at 50 000 ms with a 30 000 ms timeout: 40 000 > 30 000,
        // so a new session starts. A gap exactly equal to the timeout does not.
        if (backgroundSince >= 0 && SystemClock.elapsedRealtime() - backgroundSince > coordinator.settingsProvider.getSessionRestartTimeoutMs()) {
            coordinator.startNewSession();
        }
        // Cleared so a later resume with no pause before it is not measured against an old pause
        // time.
        backgroundSince = -1;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
