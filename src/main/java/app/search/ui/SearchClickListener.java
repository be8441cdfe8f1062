package app.search.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

import app.ui3.AppUtils;

import callbacks.SearchHistoryOwner;

import watch.kino.activity.SearchActivity;

public final class SearchClickListener implements View.OnClickListener {

	public final int action;
	public final SearchHistoryAdapter adapter;
	public final String query;

	public SearchClickListener(SearchHistoryAdapter searchHistoryAdapter, String query, int action) {
		this.action = action;
		this.adapter = searchHistoryAdapter;
		this.query = query;
	}

	@Override
	public void onClick(View v) {
		String query = this.query;
		SearchHistoryOwner listener = adapter.listener;
		// 0 runs the stored query again, anything else removes it from the history
		switch (action) {
			case 0 : {
				SearchActivity activity = (SearchActivity) listener.owner;
				AppUtils.saveSearchQuery(activity, query);
				activity.showHistory();
				activity.searchInput.setText(query);
				activity.searchInput.clearFocus();
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
				}
				activity.search(query, true);
				break;
			}
			default : {
				SearchActivity activity = (SearchActivity) listener.owner;
				ArrayList list = AppUtils.getSearchHistory(activity);
				list.remove(query);
				activity.getSharedPreferences("search_history", Context.MODE_PRIVATE).edit()
						.putString("queries", TextUtils.join("\u0001", list)).apply();
				activity.showHistory();
				break;
			}
		}

	}
}
