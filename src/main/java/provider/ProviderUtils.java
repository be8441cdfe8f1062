/*
 * Writes the app's preview channels into the TV provider, reads back whether a channel is
 * browsable, and schedules a program-sync job for each channel. addChannel returns the provider id
 * that the other two methods take, and scheduleProgramSync ignores negative ids such as the -1
 * returned on failure. Provider failures are logged and turned into -1 or false instead of being
 * thrown.
 */
package provider;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.PersistableBundle;

import androidx.tvprovider.media.tv.TvContractCompat;

import java.util.concurrent.TimeUnit;

import logging.Logger;

import model.Channel;

import watch.kino.activity.LaunchActivity;
import watch.kino.recommendations.SyncProgramsJobService;

/**
 * The app's channels in the TV provider, and the program-sync jobs of each channel.
 */
public final class ProviderUtils {
	/**
	 * Only the browsable column is read in this class; the id and name are fetched with it.
	 */
	public static final String[] CHANNEL_PROJECTION = {
			TvContractCompat.Channels._ID,
			TvContractCompat.Channels.COLUMN_DISPLAY_NAME,
			TvContractCompat.Channels.COLUMN_BROWSABLE};
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	/** Program-sync job ids are this base plus the channel id. */
	public static final int PROGRAM_JOB_BASE = 1000;

	private ProviderUtils() {}

	/** Inserts the channel as a preview channel; its provider id, or -1 when that fails. */
	public static long addChannel(Context context, Channel channel) {
		ContentValues values = new ContentValues();
		values.put(TvContractCompat.Channels.COLUMN_TYPE, TvContractCompat.Channels.TYPE_PREVIEW);
		values.put(TvContractCompat.Channels.COLUMN_DISPLAY_NAME, channel.name);
		values.put(TvContractCompat.Channels.COLUMN_DESCRIPTION, channel.description);
		// Type and shortcut are joined with a slash: type "movie" and shortcut "fresh" give
		// "movie/fresh".
		values.put(TvContractCompat.Channels.COLUMN_INTERNAL_PROVIDER_ID, channel.type + "/" + channel.shortcut);
		// Opening the channel itself starts LaunchActivity.
		values.put(TvContractCompat.Channels.COLUMN_APP_LINK_INTENT_URI,
				new Intent(context, LaunchActivity.class).toUri(Intent.URI_INTENT_SCHEME));
		try {
			Uri uri = context.getContentResolver().insert(TvContractCompat.Channels.CONTENT_URI, values);
			// A null URI from the resolver is also reported as failure.
			return uri == null ? -1 : ContentUris.parseId(uri);
		} catch (RuntimeException e) {
			Logger.warn(e, "Cannot add channel %s", channel.name);
			return -1;
		}
	}

	public static boolean isBrowsable(Context context, long channelId) {
		try (Cursor cursor = context.getContentResolver().query(TvContractCompat.buildChannelUri(channelId),
				CHANNEL_PROJECTION, null, null, null)) {
			// The result is false when the row is missing or the flag holds anything but 1.
			return cursor != null && cursor.moveToFirst()
					&& cursor.getInt(cursor.getColumnIndexOrThrow(TvContractCompat.Channels.COLUMN_BROWSABLE)) == 1;
		} catch (RuntimeException e) {
			Logger.warn(e, "Cannot read channel %s", channelId);
			return false;
		}
	}

	/** A program sync of the channel in about a day, on any network. */
	public static void scheduleProgramSync(Context context, long channelId) {
		if (channelId < 0) return;
		JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		if (scheduler == null) return;
		PersistableBundle extras = new PersistableBundle();
		extras.putLong(EXTRA_CHANNEL_ID, channelId);
		// Channel 7 gets job 1007, and scheduling it again replaces that pending job. The long id
		// is narrowed to int before the addition.
		JobInfo job = new JobInfo.Builder(PROGRAM_JOB_BASE + (int) channelId,
				new ComponentName(context, SyncProgramsJobService.class))
				.setExtras(extras)
				.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
				.setMinimumLatency(TimeUnit.HOURS.toMillis(20))
				.setOverrideDeadline(TimeUnit.HOURS.toMillis(28))
				.build();
		// The result is only logged, and a failed schedule is not retried here.
		int result = scheduler.schedule(job);
		Logger.debug("scheduleProgramSync %s: %s", channelId, result == JobScheduler.RESULT_SUCCESS ? "ok" : "failed");
	}
}
