package listeners;

import watch.kino.activity.SettingsActivity;

/** Posted on a list once it has laid out its rows. Kind 0: restyle the settings titles. */
public final class ListViewPostRunnable implements Runnable {
	public final Object target;
	public final int kind;

	public ListViewPostRunnable(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	@Override
	public void run() {
		// Other kinds do nothing.
		if (kind == 0) {
			SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment) target;
			// The fragment's view may be gone when the post runs, and then there is no list to
			// style.
			if (fragment.getView() != null) {
				SettingsActivity.SettingsFragment.applyTitleStyle(fragment.getListView());
			}
		}
	}
}
