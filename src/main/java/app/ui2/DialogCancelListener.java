package app.ui2;

import android.content.DialogInterface;

import app.ui3.DialogCallback;

/**
 * Cancelling a dialog (back key, touch outside) counts as its negative answer (kind 1).
 */
public final class DialogCancelListener implements DialogInterface.OnCancelListener {
	public final DialogCallback callback;
	public final int kind;

	public DialogCancelListener(DialogCallback callback, int kind) {
		this.callback = callback;
		this.kind = kind;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		callback.onCancel();
	}
}
