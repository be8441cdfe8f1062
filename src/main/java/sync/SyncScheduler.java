package sync;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import logging.Logger;

/**
 * Schedules the Android TV home-screen channel sync: one run of the channel job service as soon as
 * a network is there.
 */
public final class SyncScheduler {
    /** The job id of the channel sync. */
    public static final int SYNC_CHANNEL_JOB_ID = 1;

    private SyncScheduler() {
    }

    public static void schedule(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Without the scheduler service nothing is scheduled and nothing is logged.
        if (scheduler == null) return;
        // The service is named by a string, so renaming its class breaks this with no compile
        // error.
        ComponentName service = new ComponentName(context, "watch.kino.recommendations.SyncChannelJobService");
        JobInfo job = new JobInfo.Builder(SYNC_CHANNEL_JOB_ID, service)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();
        // Scheduling with an id that is already pending replaces that job.
        int result = scheduler.schedule(job);
        Logger.debug("scheduleSyncingChannel: %s", result == JobScheduler.RESULT_SUCCESS ? "ok" : "failed");
    }
}
