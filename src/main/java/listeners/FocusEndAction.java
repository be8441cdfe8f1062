package listeners;

import android.view.View;

/**
 * Runs when a card's focus-out shrink has finished: the card drops back to the surface (its
 * elevation was raised on focus). The kind says which focus effect ended.
 */
public final class FocusEndAction implements Runnable {
	public final View view;
	public final int kind;

	public FocusEndAction(View view, int kind) {
		this.view = view;
		this.kind = kind;
	}

	@Override
	public void run() {
		// Focus may have come back during the shrink, and a focused card keeps its raised
		// elevation.
		if (!view.hasFocus()) {
			view.setElevation(0f);
		}
	}
}
