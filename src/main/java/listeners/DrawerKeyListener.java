/*
 * Only the key-down event of RIGHT or BACK is handled. Every other event returns false so that
 * default handling goes on. The key is consumed only when the drawer was open and has just been
 * closed.
 */
package listeners;

import android.view.KeyEvent;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import watch.kino.R;
import watch.kino.activity.RootActivity;

/**
 * Keys in RootActivity's navigation drawer (kind 1): RIGHT or BACK closes the drawer and gives the
 * focus back to the grid.
 */
public final class DrawerKeyListener implements View.OnKeyListener {
	public final RootActivity activity;
	public final int kind;

	public DrawerKeyListener(RootActivity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
		if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT && keyCode != KeyEvent.KEYCODE_BACK) return false;
		DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
		// When the drawer is missing or already closed, the key is left alone, so BACK still
		// reaches the activity.
		if (drawer == null || !drawer.isDrawerOpen(GravityCompat.START)) return false;
		drawer.closeDrawer(GravityCompat.START);
		// gridView can be null, and then the focus is simply not moved.
		if (activity.gridView != null) activity.gridView.requestFocus();
		return true;
	}
}
