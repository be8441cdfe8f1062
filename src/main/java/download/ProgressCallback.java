/*
 * A download progress listener that only acts for kind 2 and only while the activity is not
 * finishing.
 */
package download;

import android.app.Activity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidnetworking.interfaces.DownloadProgressListener;

import java.util.Locale;

/** Download progress, by kind. Kind 2 (the speed test): percent on the bar, average speed in Mbit/s. */
public final class ProgressCallback implements DownloadProgressListener {
	public final Activity activity;
	public final ProgressBar progressBar;
	public final long startMillis;
	public final TextView speedText;
	public final int kind;

	public ProgressCallback(Activity activity, ProgressBar progressBar, long startMillis, TextView speedText, int kind) {
		this.activity = activity;
		this.progressBar = progressBar;
		this.startMillis = startMillis;
		this.speedText = speedText;
		this.kind = kind;
	}

	@Override
	public void onProgress(long bytesDownloaded, long totalBytes) {
		if (kind != 2 || activity.isFinishing()) return;
		// The percent uses integer division, so 512 of 2048 bytes gives 25. An unknown total of 0
		// or less leaves the bar as it was.
		if (totalBytes > 0) progressBar.setProgress((int) (bytesDownloaded * 100 / totalBytes));
		// Elapsed time is at least 1 ms, so an early callback never divides by zero.
		long elapsed = Math.max(1, System.currentTimeMillis() - startMillis);
		// bits per millisecond / 1000 = megabits per second
		double mbps = bytesDownloaded * 8.0 / elapsed / 1000.0;
		// For example, 1,000,000 bytes in 2000 ms gives 8,000,000 / 2000 / 1000 = 4.00.
		speedText.setText(String.format(Locale.ROOT, "%.2f Мбит/с", mbps));
	}
}
