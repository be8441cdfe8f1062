package errors;

import android.app.Activity;
import android.app.ProgressDialog;

import app.ui3.Dialogs;
import callbacks.ResultCallback;

/**
 * Run on the UI thread when a download fails (kind 1): closes the progress dialog, tells the
 * user what went wrong and reports the failure to the callback.
 */
public final class ErrorRunnable implements Runnable {
	public final ProgressDialog dialog;
	public final Activity activity;
	public final ResultCallback callback;
	public final Exception error;
	public final int kind;

	public ErrorRunnable(ProgressDialog dialog, Activity activity, ResultCallback callback, Exception error, int kind) {
		this.dialog = dialog;
		this.activity = activity;
		this.callback = callback;
		this.error = error;
		this.kind = kind;
	}

	@Override
	public void run() {
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
		String message = error.getLocalizedMessage();
		// Some exceptions have no message; their toString, class name included, is shown instead.
		if (message == null) message = error.toString();
		// No dialog over a finishing activity, but the callback is still told false.
		if (!activity.isFinishing()) Dialogs.showMessage(activity, message);
		if (callback != null) callback.onResult(false);
	}
}
