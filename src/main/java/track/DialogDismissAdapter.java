package track;

import android.content.DialogInterface;

import listeners.PlayerActivityCallback;

/**
 * Passes the end of a track dialog on to the player screen.
 */
public final class DialogDismissAdapter implements DialogInterface.OnDismissListener {
    public final PlayerActivityCallback callback;

    public DialogDismissAdapter(PlayerActivityCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Forwards the same dialog and does nothing else.
        callback.onDismiss(dialog);
    }
}
