package listeners;

import android.view.View;
import android.widget.AdapterView;

import watch.kino.activity.RootActivity;

/**
 * RootActivity selections: kind 0 the list spinner (a new position loads that list; the current
 * one, which the spinner reports again after each layout, is ignored), kind 1 the grid (moving
 * near the end loads the next page).
 */
public final class SelectionListener implements AdapterView.OnItemSelectedListener {
	public final RootActivity activity;
	public final int kind;

	public SelectionListener(RootActivity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		RootActivity activity = this.activity;
		if (kind == 0) {
			// The spinner reports the current position again after each layout, so without this
			// check the same list would reload.
			if (position == activity.spinnerPosition) return;
			// The position is stored before the load, so a repeat report during it is ignored.
			activity.spinnerPosition = position;
			activity.selectType(activity.checkedItemId, position);
		} else {
			activity.listState.loadMoreNear(position);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
