package listeners;

import android.view.View;

/** A click that does nothing (the speed test's Stop button until a test runs). */
public final class NoopClickListener implements View.OnClickListener {
	/**
	 * Deliberately empty: a tap has no effect.
	 */
	@Override
	public void onClick(View v) {
	}
}
