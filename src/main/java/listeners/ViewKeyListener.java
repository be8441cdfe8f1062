/*
 * A key handler in RootActivity that moves focus with the D-pad and reacts only to key-down
 * events. RIGHT focuses typeSpinner when it is visible, else filterView. DOWN makes sure a grid
 * item is selected and focuses the grid. CENTER or ENTER opens the start drawer when it is closed
 * and syncs the navigation check.
 */
package listeners;

import android.view.KeyEvent;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import watch.kino.R;
import watch.kino.activity.RootActivity;

/**
 * Keys on the toolbar's drawer button (kind 1): RIGHT goes to the list spinner (or the filter
 * label), DOWN to the grid, CENTER/ENTER opens the drawer.
 */
public final class ViewKeyListener implements View.OnKeyListener {
	public final RootActivity activity;
	public final int kind;

	public ViewKeyListener(RootActivity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Key-up events return false, so the matching release goes on to default handling.
		if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
		RootActivity activity = this.activity;
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_RIGHT: {
				View next = activity.typeSpinner != null && activity.typeSpinner.getVisibility() == View.VISIBLE
						? activity.typeSpinner : activity.filterView;
				return RootActivity.focusView(next);
			}
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (activity.gridView != null) {
					// A negative selected position (no selection) is set to 0, so focus lands on a
					// concrete item.
					if (activity.gridView.getSelectedItemPosition() < 0) activity.gridView.setSelection(0);
					return activity.gridView.requestFocus();
				}
				return false;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER: {
				DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
				if (drawer != null && !drawer.isDrawerOpen(GravityCompat.START)) {
					drawer.openDrawer(GravityCompat.START);
					activity.syncNavigationCheck();
					return true;
				}
				// When the drawer is missing or already open, the key is left unhandled.
				return false;
			}
			default:
				return false;
		}
	}
}
