package listeners;

import android.view.View;

/**
 * Run at the end of a view animation. Kinds 6 and 7 end the focus scale-down of a card: the
 * card goes back to zero elevation so it no longer draws over its neighbours.
 */
public final class ViewEndAction implements Runnable {
	public final View view;
	public final int kind;

	public ViewEndAction(View view, int kind) {
		this.view = view;
		this.kind = kind;
	}

	@Override
	public void run() {
		// Only kinds 6 and 7 change the view; every other kind ends the animation with no effect.
		switch (kind) {
			case 6:
			case 7:
				view.setElevation(0f);
				break;
			default:
				break;
		}
	}
}
