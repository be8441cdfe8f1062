/*
 * Runs once the AlertDialog is shown, when its buttons exist, to restyle them and choose which one
 * gets focus. Each present button gets light grey text, focus in touch mode and its own
 * FocusTouchListener with a private pressed flag. The negative button is handled only when
 * negativeLabel is non-empty, the same test Dialogs uses to add it.
 */
package app.ui3;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final String negativeLabel;
    public final boolean preferPositive;

    public DialogShowListener(String negativeLabel, boolean preferPositive) {
        this.negativeLabel = negativeLabel;
        this.preferPositive = preferPositive;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog dialog = (AlertDialog) dialogInterface;
        // getButton returns null for a button the dialog never added, hence the null checks below.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(Color.LTGRAY);
            positiveButton.setFocusable(true);
            positiveButton.setFocusableInTouchMode(true);
            // The one-element array gives the touch listener a mutable flag. Each button gets its
            // own array, so a press on one does not affect the other.
            final boolean[] pressed = {false};
            positiveButton.setOnTouchListener(new FocusTouchListener(pressed));
        }
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        // An empty label means Dialogs added no negative button, so it is neither styled nor
        // focused.
        if (negativeButton != null && !TextUtils.isEmpty(negativeLabel)) {
            negativeButton.setTextColor(Color.LTGRAY);
            negativeButton.setFocusable(true);
            negativeButton.setFocusableInTouchMode(true);
            final boolean[] pressed = {false};
            negativeButton.setOnTouchListener(new FocusTouchListener(pressed));
        }
        // Focus goes to the positive button when preferred, else to the negative button if
        // present, else to the positive button. For example, preferPositive false with an empty
        // negative label, as in showMessage, falls through to the positive button.
        if (preferPositive && positiveButton != null) {
            // Фокус на "да"
            positiveButton.requestFocus();
        } else if (negativeButton != null && !TextUtils.isEmpty(negativeLabel)) {
            // Фокус на "нет"
            negativeButton.requestFocus();
        } else if (positiveButton != null) {
            // Фокус и "да" если не отключено одним из условий
            positiveButton.requestFocus();
        }
    }
}
