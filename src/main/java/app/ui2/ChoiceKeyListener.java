package app.ui2;

import android.view.KeyEvent;
import android.view.View;

/**
 * A choice row of the download dialog is picked with the remote's centre or enter key as with a
 * touch: the key's release clicks it.
 */
public final class ChoiceKeyListener implements View.OnKeyListener {
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Any other key is left to the default handling.
		if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER
				&& keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER) {
			return false;
		}
		// Both the press and the release are consumed so the default handling does not act on them
		// as well; only the release clicks, so a held key clicks once.
		if (event.getAction() == KeyEvent.ACTION_UP) view.performClick();
		return true;
	}
}
