package listeners;

import android.content.DialogInterface;

/**
 * A dialog button that only closes its dialog (kind 1: the changelog, kind 2: the bookmark
 * folders list).
 */
public final class ButtonCallback implements DialogInterface.OnClickListener {
	public final int kind;

	public ButtonCallback(int kind) {
		this.kind = kind;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is ignored: every button this serves just closes the dialog.
		dialog.dismiss();
	}
}
