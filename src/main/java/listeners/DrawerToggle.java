package listeners;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import watch.kino.R;
import watch.kino.activity.RootActivity;

/**
 * RootActivity's drawer toggle: while the drawer is open the content behind it takes no focus and
 * the checked section gets it; on close the grid has it again.
 */
public final class DrawerToggle extends ActionBarDrawerToggle {
	public final RootActivity activity;

	public DrawerToggle(Activity host, RootActivity activity, DrawerLayout drawer, Toolbar toolbar) {
		super(host, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
		this.activity = activity;
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
		// Blocking the content first keeps D-pad focus inside the drawer.
		RootActivity.setContentFocusBlocked(activity, true);
		// Rows created since the last layout get their focus effects before the checked section is
		// marked and focused.
		RootActivity.prepareNavigationViews(activity.navigationView);
		activity.syncNavigationCheck();
		RootActivity.requestFocusWithin(activity.navigationView);
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		super.onDrawerClosed(drawerView);
		// Unblock before requestFocus, since blocked content cannot take the focus.
		RootActivity.setContentFocusBlocked(activity, false);
		if (activity.gridView != null) activity.gridView.requestFocus();
	}
}
