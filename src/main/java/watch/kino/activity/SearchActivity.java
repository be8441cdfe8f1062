/*
 * Switches one screen between three views (the list of past queries, a grid of results and a
 * message text), driven by the input field and Retrofit calls. onCreate wires the views and
 * listeners, then either fills the field from an intent extra and loads that person's items, or
 * focuses the field. Every request goes through load, which cancels the previous call and
 * remembers the new one in searchCall so that only the latest answer is shown. showResults and
 * showMessage then pick the visible view, while Back and an emptied field return to the history,
 * reread from AppUtils each time.
 */
package watch.kino.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import app.search.ui.MovieListAdapter;
import app.search.ui.SearchHistoryAdapter;
import app.ui3.AppUtils;

import callbacks.SearchHistoryOwner;

import logging.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import watch.kino.App;
import watch.kino.R;
import watch.kino.api.ApiInterface;
import watch.kino.model.ItemsResponse;
import watch.kino.model.MediaItem;

/**
 * Search in the catalogue with a history of past queries. Started with the extra "director" or
 * "actor" it searches that person's items at once.
 */
public class SearchActivity extends AppCompatActivity {

	/**
	 * The item count asked for in each request; a search loads one page of this size and no more.
	 */
	public static final int PER_PAGE = 50;

	public EditText searchInput;
	public RecyclerView historyView;
	public GridView resultsView;
	public TextView emptyView;
	public AVLoadingIndicatorView loadingIndicator;

	/**
	 * Backing list of the history adapter; showHistory refills it in place, so the adapter keeps
	 * seeing the same list.
	 */
	public final ArrayList<String> queries = new ArrayList<>();
	public SearchHistoryAdapter historyAdapter;
	/**
	 * Backing list of resultsAdapter, refilled in place by showResults; the click handler indexes
	 * it by grid position.
	 */
	public final ArrayList<MediaItem> results = new ArrayList<>();
	public MovieListAdapter resultsAdapter;
	public ApiInterface api;
	/**
	 * The latest request; load cancels the one before, and onResponse compares against this to
	 * drop stale answers.
	 */
	public Call<ItemsResponse> searchCall;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		AppUtils.setNavigationBarBlack(this);

		Toolbar toolbar = findViewById(R.id.my_toolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayShowTitleEnabled(false);
			ab.setDisplayHomeAsUpEnabled(true);
		}
		api = App.getApi();

		searchInput = findViewById(R.id.search_input);
		historyView = findViewById(R.id.search_history);
		resultsView = findViewById(R.id.search_results);
		emptyView = findViewById(R.id.search_empty);
		loadingIndicator = findViewById(R.id.loadingIndicator);
		AppUtils.applyLoadingIndicator(this, loadingIndicator);

		historyView.setLayoutManager(new LinearLayoutManager(this));
		historyAdapter = new SearchHistoryAdapter(queries, new SearchHistoryOwner(this));
		historyView.setAdapter(historyAdapter);

		resultsAdapter = new MovieListAdapter(this, results);
		resultsView.setAdapter(resultsAdapter);
		AppUtils.setupListFocusEffects(resultsView, null);
		resultsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MediaItem item = results.get(position);
				// InfoActivity receives the id as an int extra, so an item without an id can't be
				// opened and the click is ignored.
				if (item.getId() == null) return;
				Intent intent = new Intent(SearchActivity.this, InfoActivity.class);
				intent.putExtra("video_id", item.getId().intValue());
				startActivityForResult(intent, 0);
			}
		});

		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A hardware Enter counts only on key-down, so its key-up doesn't start a second
				// search; the event is null for plain IME actions.
				boolean enter = event != null && event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || enter) {
					String q = searchInput.getText().toString().trim();
					// Blank input is still reported as handled, but nothing is searched and the
					// keyboard stays open.
					if (!q.isEmpty()) {
						hideKeyboard();
						search(q, true);
					}
					return true;
				}
				return false;
			}
		});
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An emptied field brings the past queries back.
				if (s.toString().trim().isEmpty()) showHistory();
			}
		});

		// Shown first so the screen isn't blank; a person search started below hides it again in
		// load.
		showHistory();

		Intent intent = getIntent();
		String director = intent.getStringExtra("director");
		String actor = intent.getStringExtra("actor");
		// When both extras are set, director wins; person searches go straight to searchPerson and
		// never enter the history.
		if (!TextUtils.isEmpty(director)) {
			// setText fires the text watcher, but the name is non-empty, so it doesn't switch back
			// to the history.
			searchInput.setText(director);
			searchPerson(director, true);
		} else if (!TextUtils.isEmpty(actor)) {
			searchInput.setText(actor);
			searchPerson(actor, false);
		} else {
			searchInput.requestFocus();
		}
	}

	/** Shows the past queries in place of the results. */
	public final void showHistory() {
		queries.clear();
		queries.addAll(AppUtils.getSearchHistory(this));
		historyAdapter.notifyDataSetChanged();
		historyView.setVisibility(View.VISIBLE);
		resultsView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
	}

	/** Searches titles; save puts the query first in the history. */
	public final void search(String query, boolean save) {
		// Null or empty queries are ignored; the editor path already trims before calling.
		if (TextUtils.isEmpty(query)) return;
		if (save) AppUtils.saveSearchQuery(this, query);
		load(api.searchItems(query, "title", PER_PAGE));
	}

	/** A person's items: as director, or as actor. */
	public final void searchPerson(String name, boolean director) {
		load(director ? api.searchDirector(name, "year-", PER_PAGE) : api.searchActor(name, "year-", PER_PAGE));
	}

	public final void load(Call<ItemsResponse> call) {
		// Cancelling makes the old call end in onFailure with isCanceled true, where it is dropped
		// without an error message.
		if (searchCall != null) searchCall.cancel();
		// Stored before enqueue so the identity check in onResponse sees this call as current.
		searchCall = call;
		// The results grid is left as it was, so earlier results stay visible under the indicator
		// until the new answer replaces them.
		historyView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		loadingIndicator.smoothToShow();
		final long startTime = System.currentTimeMillis();
		call.enqueue(new Callback<ItemsResponse>() {
			@Override
			public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {
				// A response from a call that a newer load replaced, or one arriving while the
				// activity closes, is ignored.
				if (isFinishing() || call != searchCall) return;
				Logger.log("search: %s ms", System.currentTimeMillis() - startTime);
				loadingIndicator.smoothToHide();
				ItemsResponse body = response.body();
				List<MediaItem> items = body != null ? body.getItems() : null;
				// An HTTP error and a body without items both show the error text; an empty item
				// list is a success and reaches showResults.
				if (!response.isSuccessful() || items == null) {
					showMessage(getString(R.string.search_error));
					return;
				}
				showResults(items);
			}

			@Override
			public void onFailure(Call<ItemsResponse> call, Throwable t) {
				// A cancelled call was replaced or abandoned on purpose, so no error is shown for
				// it.
				if (call.isCanceled() || isFinishing()) return;
				Logger.warn(t, "search failed");
				loadingIndicator.smoothToHide();
				showMessage(getString(R.string.search_error));
			}
		});
	}

	public final void showResults(List<MediaItem> items) {
		results.clear();
		results.addAll(items);
		resultsAdapter.notifyDataSetChanged();
		historyView.setVisibility(View.GONE);
		// Zero items show the "nothing found" text instead of an empty grid.
		if (results.isEmpty()) {
			showMessage(getString(R.string.search_nothing_found));
		} else {
			emptyView.setVisibility(View.GONE);
			resultsView.setVisibility(View.VISIBLE);
			// Jumps back to the first item and moves focus to the grid so key navigation starts
			// there.
			resultsView.setSelection(0);
			resultsView.requestFocus();
		}
	}

	/**
	 * History visibility is left alone; every caller has already hidden it.
	 */
	public final void showMessage(String message) {
		resultsView.setVisibility(View.GONE);
		emptyView.setText(message);
		emptyView.setVisibility(View.VISIBLE);
	}

	public final void hideKeyboard() {
		searchInput.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up goes through onBackPressed so that it too returns to the history first.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back from the results returns to the past queries first.
		if (resultsView.getVisibility() == View.VISIBLE || emptyView.getVisibility() == View.VISIBLE) {
			// The running request is cancelled so its answer can't replace the history after
			// returning.
			if (searchCall != null) searchCall.cancel();
			loadingIndicator.smoothToHide();
			showHistory();
			searchInput.requestFocus();
			return;
		}
		// While a first search is still loading, neither the grid nor the message is visible, so
		// Back leaves the screen.
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		// Cancels any pending request and detaches the grid's adapter before the activity goes.
		if (searchCall != null) searchCall.cancel();
		resultsView.setAdapter(null);
		super.onDestroy();
	}
}
