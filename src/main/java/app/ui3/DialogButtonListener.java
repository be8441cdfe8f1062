/*
 * Routes a dialog button click to a DialogCallback: action 0 calls onConfirm and any other value
 * calls onCancel. In both cases the dialog is dismissed first.
 */
package app.ui3;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

    public final int action;
    public final DialogCallback callback;

    public DialogButtonListener(DialogCallback callback, int action) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                // Dismissing before the callback means the dialog is already closed even if the
                // callback throws.
                dialog.dismiss();
                callback.onConfirm();
                break;
            default:
                dialog.dismiss();
                callback.onCancel();
        }
    }
}
