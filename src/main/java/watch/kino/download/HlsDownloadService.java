/*
 * Keeps the shared DownloadManager from Downloads running inside a foreground service whose
 * notification shows the progress of all downloads, built by one lazily made
 * DownloadNotificationHelper. When the library asks for the manager, a listener is attached that
 * posts a separate notification for each completed or failed download, each under a fresh id above
 * the foreground one. getScheduler returns null, so the library has no scheduler to restart the
 * service.
 */
package watch.kino.download;

import android.app.Notification;
import android.content.Context;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.Scheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.google.android.exoplayer2.util.NotificationUtil;

import java.util.List;

import data.DownloadData;

import watch.kino.R;

/**
 * Runs the HLS downloads in the foreground with a progress notification; a finished or failed
 * download gets its own notification.
 */
public class HlsDownloadService extends DownloadService {
	public static final String CHANNEL_ID = "download_channel";
	public static final int FOREGROUND_NOTIFICATION_ID = 1;

	/**
	 * Static, so ids keep growing across service instances in one process; starting at 2 keeps
	 * them apart from the foreground id 1.
	 */
	private static int nextNotificationId = FOREGROUND_NOTIFICATION_ID + 1;
	private DownloadNotificationHelper notificationHelper;

	public HlsDownloadService() {
		// The last argument 0 gives the channel no description resource.
		super(FOREGROUND_NOTIFICATION_ID, DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL, CHANNEL_ID,
				R.string.exo_download_notification_channel_name, 0);
	}

	private DownloadNotificationHelper helper() {
		// Made on first use because the helper needs the service's Context, which isn't attached
		// yet while the constructor runs.
		if (notificationHelper == null) notificationHelper = new DownloadNotificationHelper(this, CHANNEL_ID);
		return notificationHelper;
	}

	@Override
	protected DownloadManager getDownloadManager() {
		DownloadManager manager = Downloads.getDownloadManager(this);
		manager.addListener(new TerminalStateListener(this, helper()));
		return manager;
	}

	@Override
	protected Scheduler getScheduler() {
		return null;
	}

	@Override
	protected Notification getForegroundNotification(List<Download> downloads) {
		// No tap intent and no message: the notification shows only the icon and the downloads'
		// progress.
		return helper().buildProgressNotification(this, R.drawable.exo_icon_play, null, null, downloads);
	}

	/** Tells the user when a download has finished or failed. */
	private static final class TerminalStateListener implements DownloadManager.Listener {
		private final Context context;
		private final DownloadNotificationHelper helper;

		TerminalStateListener(Context context, DownloadNotificationHelper helper) {
			// The listener lives on the process-wide manager, so it holds the application context,
			// not the service.
			this.context = context.getApplicationContext();
			this.helper = helper;
		}

		@Override
		public void onDownloadChanged(DownloadManager manager, Download download, Exception finalException) {
			Notification notification;
			String title = (String) DownloadData.parse(download.request.id, download.request.data).title;
			if (download.state == Download.STATE_COMPLETED) {
				notification = helper.buildDownloadCompletedNotification(context, R.drawable.exo_icon_play, null, title);
			} else if (download.state == Download.STATE_FAILED) {
				notification = helper.buildDownloadFailedNotification(context, R.drawable.exo_icon_play, null, title);
			} else {
				// Queued, running, stopped and removing states post nothing.
				return;
			}
			// Post-increment gives each notification its own id, so later ones don't replace
			// earlier ones.
			NotificationUtil.setNotification(context, nextNotificationId++, notification);
		}
	}
}
