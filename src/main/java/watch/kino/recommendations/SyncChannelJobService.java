package watch.kino.recommendations;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.tv.tasks.AddChannelTask;
import app.tv.tasks.LoadDefaultChannelsTask;

import data.ChannelUtils;

import model.Channel;

/**
 * Sets up the app's Android TV home-screen channel: the first time the default channel is added
 * to the TV provider; each run schedules the program syncs of the saved channels.
 */
public class SyncChannelJobService extends JobService {
	public LoadDefaultChannelsTask currentTask;

	@Override
	public boolean onStartJob(JobParameters params) {
		// An empty saved list marks the first run. The default channel is added only then, so
		// later runs do not add it twice.
		if (ChannelUtils.getChannels(getApplicationContext()).isEmpty()) {
			new AddChannelTask(this, getApplicationContext())
					.execute(new Channel("Новинки", "Новые фильмы", "movie", "fresh"));
		}
		currentTask = new LoadDefaultChannelsTask(this, getApplicationContext(), params);
		currentTask.execute();
		// True means work goes on after this returns. The job ends only when jobFinished is called
		// for params, which is why params go to the task.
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
