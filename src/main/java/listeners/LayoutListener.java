package listeners;

import android.view.ViewTreeObserver;

import watch.kino.activity.RootActivity;

/**
 * The drawer's menu rows are created lazily; after each layout the new ones get their focus
 * effects.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	public final RootActivity activity;

	public LayoutListener(RootActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// Runs after every layout pass, not once, so rows created later are covered too.
		RootActivity.prepareNavigationViews(activity.navigationView);
	}
}
