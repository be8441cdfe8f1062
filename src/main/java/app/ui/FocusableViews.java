package app.ui;

import android.view.View;

/**
 * View setup shared by the TV focus code.
 */
public final class FocusableViews {
	private FocusableViews() {}

	/** Focusable for the D-pad, but a touch does not give it the focus. */
	public static void makeFocusable(View view) {
		view.setFocusable(true);
		// Without this, a touch would move the focus and draw the highlight.
		view.setFocusableInTouchMode(false);
	}
}
