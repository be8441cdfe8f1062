package app.measurement;

import android.app.job.JobParameters;

/** Base of the measurement upload job service: finishJob() tells the system a job is done and needs no retry. */
public abstract class JobService extends android.app.job.JobService {
    public void finishJob(JobParameters params) {
        // Passing false asks the system not to reschedule the job.
        jobFinished(params, false);
    }
}
