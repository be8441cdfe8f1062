package listeners;

import android.app.ProgressDialog;

/**
 * Run on the UI thread during a download (kind 7): shows the percentage reached in the progress
 * dialog.
 */
public final class ProgressRunnable implements Runnable {
	public final int progress;
	public final int kind;
	public final ProgressDialog dialog;

	public ProgressRunnable(int progress, int kind, ProgressDialog dialog) {
		this.progress = progress;
		this.kind = kind;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		// This touches the dialog, so it must run on the UI thread. The progress value is not
		// clamped.
		dialog.setProgress(progress);
	}
}
