/*
 * Maps the clicked position to an item in listState.items. It passes the item's id to InfoActivity
 * in a Bundle under "video_id", and starts the screen for a result with request code 0.
 */
package listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import watch.kino.activity.InfoActivity;
import watch.kino.activity.RootActivity;
import watch.kino.model.MediaItem;

/**
 * A poster of the catalogue grid (kind 3) opens the item's details.
 */
public final class ItemClickHandler implements AdapterView.OnItemClickListener {
	public final RootActivity activity;
	public final int kind;

	public ItemClickHandler(RootActivity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position outside the current list is ignored.
		if (position < 0 || position >= activity.listState.items.size()) return;
		MediaItem item = (MediaItem) activity.listState.items.get(position);
		// An item with no id opens nothing, since putInt needs an int value to unbox.
		if (item.getId() == null) return;
		Intent intent = new Intent(activity, InfoActivity.class);
		Bundle data = new Bundle();
		data.putInt("video_id", item.getId());
		intent.putExtras(data);
		activity.startActivityForResult(intent, 0);
	}
}
