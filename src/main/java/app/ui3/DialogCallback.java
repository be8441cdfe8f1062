/*
 * Receives the outcome of a dialog shown through Dialogs: either a confirmation or a cancellation.
 */
package app.ui3;

public interface DialogCallback {
    void onConfirm();

    void onCancel();
}
