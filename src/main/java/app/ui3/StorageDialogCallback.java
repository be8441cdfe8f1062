package app.ui3;

import android.app.Activity;

import callbacks.ResultCallback;

/**
 * Buttons of the download-folder dialog (kind 27): either button, or cancelling, means the user
 * has read where downloads go, so the download flow goes on.
 */
public final class StorageDialogCallback implements DialogCallback {
	public final int kind;
	public final ResultCallback callback;
	public final Activity activity;

	public StorageDialogCallback(int kind, ResultCallback callback, Activity activity) {
		this.kind = kind;
		this.callback = callback;
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		if (callback != null) callback.onResult(true);
	}

	@Override
	public void onCancel() {
		// Cancelling also reports true, so dismissing this dialog never ends the download flow.
		if (callback != null) callback.onResult(true);
	}
}
