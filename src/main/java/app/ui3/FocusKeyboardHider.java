/*
 * Hides the soft keyboard for the stored field whenever focus leaves it, and does nothing when
 * focus arrives.
 */
package app.ui3;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class FocusKeyboardHider implements View.OnFocusChangeListener {
    public final InputMethodManager inputMethodManager;
    public final EditText editText;

    public FocusKeyboardHider(InputMethodManager inputMethodManager, EditText editText) {
        this.inputMethodManager = inputMethodManager;
        this.editText = editText;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            return;
        }
        // The window token is taken from the stored field; it is registered on that same field, so
        // this is the view that just lost focus.
        this.inputMethodManager.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
    }
}
