/*
 * Clears the field's focus when the keyboard's Done action fires, which lets a focus listener such
 * as FocusKeyboardHider close the keyboard.
 */
package app.ui3;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public final class EditorDoneListener implements TextView.OnEditorActionListener {
    public final EditText editText;

    public EditorDoneListener(EditText editText) {
        this.editText = editText;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            this.editText.clearFocus();
        }
        // Returning false leaves the action unconsumed, so the default handling still runs.
        return false;
    }
}
