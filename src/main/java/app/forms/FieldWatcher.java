package app.forms;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import app.dispatch.DispatchRunnable;

/**
 * Watches a text field until detach() takes it off again (DispatchRunnable's default kind, posted
 * to the field so it runs outside a change callback); every change goes to the listener.
 */
public final class FieldWatcher implements TextWatcher {
    /** Receives the field's text after each change. */
    public interface Listener {
        void onText(CharSequence text);
    }

    public final TextView field;
    private final Listener listener;

    public FieldWatcher(TextView field, Listener listener) {
        this.field = field;
        this.listener = listener;
        // Registered in the constructor, so the listener hears every change from construction on.
        field.addTextChangedListener(this);
    }

    public void detach() {
        // Posted instead of removed here, so detach also works from inside afterTextChanged;
        // changes made before the post runs still reach the listener.
        field.post(new DispatchRunnable(this, 21));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The listener gets the live Editable, which later edits change, so it must copy the text
        // to keep it.
        listener.onText(s);
    }
}
