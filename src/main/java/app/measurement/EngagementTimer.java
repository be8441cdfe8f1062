/*
 * Measures how long the screen has been shown and records it as an engagement event, with the
 * elapsed milliseconds under "_et". Times are SystemClock.elapsedRealtime values: startTime marks
 * the last recording, and lastEventTime marks the last non-automatic one. Each successful
 * recording cancels and reschedules a kind-0 DelayedTask one hour ahead. That task calls
 * logEngagement again, so an hour without a recording triggers one.
 */
package app.measurement;

import android.os.Bundle;
import android.os.SystemClock;

// The library reads its engagement flag's supplier below, a phenotype flag of Play services;
// here the flag is FeatureFlags.FLAG_ENGAGEMENT.

public final class EngagementTimer {
    public final HandlerHelper owner;
    public final DelayedTask task;
    public long startTime;
    public long lastEventTime;

    public EngagementTimer(HandlerHelper helper) {
        this.owner = helper;
        // Kind 0 makes the delayed task call back into this timer.
        this.task = new DelayedTask(this, (AppContext) helper.context, 0);
        ((AppContext) helper.context).clock.getClass();
        this.lastEventTime = SystemClock.elapsedRealtime();
        this.startTime = this.lastEventTime;
    }

    /**
     * time must be on the elapsedRealtime clock. force skips the 1000 ms minimum. isAutomatic
     * skips sending the event and leaves lastEventTime alone, but still resets startTime and the
     * hourly task.
     */
    public final boolean logEngagement(long time, boolean force, boolean isAutomatic) {
        HandlerHelper owner = this.owner;
        owner.checkMainThread();
        owner.ensureInitialized();
        FeatureFlags.FLAG_ENGAGEMENT.getClass();
        AppContext appContext = (AppContext) owner.context;
        // With the flag on, the last-update time is stored only when canLogEngagement allows it;
        // with the flag off, it is always stored.
        if (appContext.config.isEnabled(null, FeatureFlags.FLAG_ENGAGEMENT)) {
            if (appContext.canLogEngagement()) {
                AnalyticsConfig analytics = appContext.prefs;
                AppContext.verifyConfig(analytics);
                appContext.clock.getClass();
                long nextTime = System.currentTimeMillis();
                analytics.lastUpdateTime.setLastUpdate(nextTime);
            }
        } else {
            AnalyticsConfig analytics = appContext.prefs;
            AppContext.verifyConfig(analytics);
            appContext.clock.getClass();
            long nextTime = System.currentTimeMillis();
            analytics.lastUpdateTime.setLastUpdate(nextTime);
        }
        long diff = time - this.startTime;
        // Example: startTime 5000 and time 5600 give a diff of 600, so an unforced call returns
        // false. startTime is left unchanged, so the exposure keeps accumulating.
        if (!force && diff < 1000) {
            AppLogger logger = appContext.logger;
            AppContext.verify(logger);
            logger.debugLog.logValue(Long.valueOf(diff), "Screen exposed for less than 1000 ms. Event not sent. time");
            return false;
        }
        if (!isAutomatic) {
            // Non-automatic events report the time since the last sent event instead; for example,
            // lastEventTime 2000 and time 9000 report 7000 ms.
            diff = time - this.lastEventTime;
            this.lastEventTime = time;
        }
        AppLogger logger = appContext.logger;
        AppContext.verify(logger);
        logger.debugLog.logValue(Long.valueOf(diff), "Recording user engagement, ms");
        Bundle bundle = new Bundle();
        bundle.putLong("_et", diff);
        boolean trackingEnabled = !appContext.config.isTrackingDisabled();
        ClientInfo clientInfo = appContext.clientInfo;
        AppContext.verifyModule(clientInfo);
        EventParamHelper.addScreenParams(clientInfo.buildParams(trackingEnabled), bundle, true);
        if (!isAutomatic) {
            EventRecorder events = appContext.events;
            AppContext.verifyModule(events);
            events.sendEvent("auto", "_e", bundle);
        }
        // Restarting the hour countdown here means the delayed flush fires only after an hour with
        // no recording.
        this.startTime = time;
        ScheduledAction timer = this.task;
        timer.cancel();
        timer.schedule(3600000);
        return true;
    }
}
