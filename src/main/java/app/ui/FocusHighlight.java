package app.ui;

import android.view.View;

/**
 * Calls of API 26+ view methods, kept apart so older devices never load them.
 */
public final class FocusHighlight {
	private FocusHighlight() {}

	/** Only the app's own focus highlight is drawn, not the platform's. */
	public static void disableDefault(View view) {
		// Only callable on API 26 or later, because the method does not exist on older platforms.
		view.setDefaultFocusHighlightEnabled(false);
	}
}
