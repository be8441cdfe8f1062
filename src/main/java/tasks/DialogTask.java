package tasks;

import android.app.ProgressDialog;

/**
 * Run on the UI thread once the download size is known (kind 25): the progress dialog stops
 * spinning and shows a percentage bar from 0 to 100.
 */
public final class DialogTask implements Runnable {
	public final ProgressDialog dialog;
	public final int kind;

	public DialogTask(ProgressDialog dialog, int kind) {
		this.dialog = dialog;
		this.kind = kind;
	}

	@Override
	public void run() {
		// Must run on the UI thread. The bar starts empty, scaled 0 to 100.
		dialog.setIndeterminate(false);
		dialog.setMax(100);
		dialog.setProgress(0);
	}
}
