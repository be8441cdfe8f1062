/*
 * Feeds BookmarksActivity's folder list from the list it was given, which it keeps rather than
 * copies: each row is a recycled view or one inflated from bookmark_folder, then filled with the
 * folder's name and item count.
 */
package bookmarks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import watch.kino.R;
import watch.kino.model.Bookmark;

/** BookmarksActivity's rows: a folder's name and how many items it holds. */
public final class FolderAdapter extends BaseAdapter {
	public final LayoutInflater inflater;
	public final List<Bookmark> folders;

	public FolderAdapter(Context context, List<Bookmark> folders) {
		this.inflater = LayoutInflater.from(context);
		this.folders = folders;
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an id names a different folder once the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused when the list view offers one; a new row is inflated without
		// attaching it, so the list view can add it itself.
		if (v == null) {
			v = inflater.inflate(R.layout.bookmark_folder, parent, false);
		}
		// A null name shows as empty text and a null count as 0, so a folder lacking either still
		// renders.
		Bookmark folder = folders.get(position);
		((TextView) v.findViewById(R.id.title)).setText(folder.getName() == null ? "" : folder.getName());
		((TextView) v.findViewById(R.id.count)).setText(String.valueOf(folder.getCount() == null ? 0 : folder.getCount()));
		return v;
	}
}
