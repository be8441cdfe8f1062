package watch.kino.recommendations;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.tv.tasks.SyncProgramsTask;

import provider.ProviderUtils;

/**
 * Refreshes the preview programs of one home-screen channel (its id is in the job extras) and
 * schedules the next refresh.
 */
public class SyncProgramsJobService extends JobService {
	public SyncProgramsTask currentTask;

	@Override
	public boolean onStartJob(JobParameters params) {
		// -1 marks a missing channel id extra.
		long channelId = params.getExtras().getLong(ProviderUtils.EXTRA_CHANNEL_ID, -1L);
		// False ends the job at once, with no work started and nothing to reschedule.
		if (channelId == -1L) return false;
		currentTask = new SyncProgramsTask(this, getApplicationContext(), channelId, params);
		currentTask.execute(channelId);
		// The job stays running until jobFinished is called for params, which the task receives.
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		if (currentTask != null) {
			currentTask.cancel(true);
			currentTask = null;
		}
		// True asks the scheduler to reschedule the stopped job.
		return true;
	}
}
