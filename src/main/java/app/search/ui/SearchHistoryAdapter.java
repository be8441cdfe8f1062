/*
 * Shows saved search queries in a RecyclerView, one row per string. Each bind attaches new
 * SearchClickListeners: action 0 on the row runs the query again, and action 1 on the delete
 * button removes it from the stored history and redraws the list.
 */
package app.search.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import callbacks.SearchHistoryOwner;

import watch.kino.R;

public final class SearchHistoryAdapter extends RecyclerView.Adapter {
	/**
	 * Read by SearchClickListener, which casts its owner to SearchActivity.
	 */
	public final SearchHistoryOwner listener;
	/**
	 * Held by reference; each entry is cast to String when bound.
	 */
	public final List queries;

	public SearchHistoryAdapter(ArrayList queries, SearchHistoryOwner listener) {
		this.queries = queries;
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return queries.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		HistoryViewHolder h = (HistoryViewHolder) holder;
		String search = (String) queries.get(position);
		h.titleView.setText(search);
		h.container.setOnClickListener(new SearchClickListener(this, search, 0));
		h.deleteButton.setOnClickListener(new SearchClickListener(this, search, 1));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_search_history, parent, false);
		return new HistoryViewHolder(view);
	}

}
