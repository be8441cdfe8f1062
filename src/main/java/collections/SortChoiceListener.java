/*
 * Maps the sort spinner's position to one of the sorts strings, stores it on CollectionsActivity
 * and reloads the list from page 1.
 */
package collections;

import android.view.View;
import android.widget.AdapterView;

import watch.kino.activity.CollectionsActivity;

/** The collections sort spinner: a new choice loads the list over in that order. */
public final class SortChoiceListener implements AdapterView.OnItemSelectedListener {
	public final CollectionsActivity activity;
	public final String[] sorts;

	public SortChoiceListener(CollectionsActivity activity, String[] sorts) {
		this.activity = activity;
		this.sorts = sorts;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The position is clamped to the array: position 5 with three sorts picks the last one.
		String sort = sorts[Math.max(0, Math.min(position, sorts.length - 1))];
		// Selecting the current sort again does nothing once a page has loaded; while page is
		// still 0 the load goes ahead, so the first selection starts the list.
		if (sort.equals(activity.sort) && activity.page > 0) return;
		activity.sort = sort;
		activity.loadCollections(1);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
