package runnables;

import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui3.AppUtils;

import watch.kino.R;

/**
 * Work posted to run after layout, by kind. 11: RootActivity's toolbar action views (search,
 * filter) become focusable for the D-pad with the focus effect. 13: a text is set again once the
 * TextView has its size, so the two-line ellipsis is measured right.
 */
public final class TextSetter implements Runnable {
	/**
	 * Read by run(): 11 for the toolbar action views, any other value for a text set again.
	 */
	public final int kind;
	public final Object first;
	public final Object second;

	public TextSetter(int kind, Object first, Object second) {
		this.kind = kind;
		this.first = first;
		this.second = second;
	}

	@Override
	public void run() {
		switch (kind) {
			case 11: {
				Menu menu = (Menu) first;
				Toolbar toolbar = (Toolbar) second;
				int[] ids = {R.id.action_search, R.id.action_filter};
				for (int id : ids) {
					// Ids missing from the menu are skipped.
					if (menu.findItem(id) == null) continue;
					View view = toolbar.findViewById(id);
					// The tag marks a view already set up, so running this again adds no second
					// focus listener.
					if (view == null || view.getTag(R.id.detail_actions_container) != null) continue;
					view.setTag(R.id.detail_actions_container, Boolean.TRUE);
					view.setFocusable(true);
					// Focus is for the D-pad only; a touch tap does not move focus here.
					view.setFocusableInTouchMode(false);
					AppUtils.addFocusScaleListener(view, 8.0f);
				}
				return;
			}
			default: {
				TextView textView = (TextView) first;
				textView.setText((CharSequence) second);
				return;
			}
		}
	}
}
