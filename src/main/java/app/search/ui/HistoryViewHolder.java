/*
 * Holds the views of one search-history row (the clickable container, the query text and the
 * delete button). They are looked up once when the row is created, so each bind can reuse them.
 */
package app.search.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import watch.kino.R;

public final class HistoryViewHolder extends RecyclerView.ViewHolder {
	public final View container;
	public final TextView titleView;
	public final ImageButton deleteButton;

	public HistoryViewHolder(View itemView) {
		super(itemView);
		this.container = itemView.findViewById(R.id.container);
		this.titleView = itemView.findViewById(R.id.history_query);
		this.deleteButton = itemView.findViewById(R.id.delete_button);
	}
}
