/*
 * Serves two modes from one class, chosen by the collection_id extra. With 0 it shows the
 * collections, paged and sorted by the spinner, and the spinner position is saved in the default
 * preferences. Otherwise it shows one collection's items in a single request, with no paging or
 * spinner. The request callbacks report back through showCollections, showItems or showError.
 * Tapping a collection starts a new instance of this screen in item mode.
 */
package watch.kino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import app.dispatch.DispatchRunnable;
import app.search.ui.MovieListAdapter;
import app.ui3.AppUtils;
import app.ui3.Dialogs;
import bookmarks.NextPageListener;
import collections.CollectionAdapter;
import collections.CollectionItemsCallback;
import collections.CollectionListCallback;
import collections.SortChoiceListener;
import logging.Logger;
import watch.kino.App;
import watch.kino.R;
import watch.kino.api.ApiInterface;
import watch.kino.model.CollectionInfo;
import watch.kino.model.CollectionItems;
import watch.kino.model.CollectionList;
import watch.kino.model.MediaItem;
import watch.kino.model.Pagination;

/**
 * The collections, paged and sorted by the header spinner; a tap opens the collection's items in
 * another instance of this screen (extras collection_id, collection_title), where a tap opens the
 * item's card. Back first scrolls a scrolled grid to the top.
 */
public class CollectionsActivity extends AppCompatActivity implements NextPageListener.Pager {
	public GridView gridView;
	public SwipeRefreshLayout refreshLayout;
	public AVLoadingIndicatorView loadingIndicator;
	public TextView emptyView;
	public Toolbar toolbar;
	public Spinner sortSpinner;
	public ApiInterface apiService;

	/** 0 in the list of collections; the collection shown otherwise. */
	public int collectionId;
	/**
	 * Only one of these two lists is used by a given instance: collections in list mode, items in
	 * collection mode.
	 */
	public final List<CollectionInfo> collections = new ArrayList<>();
	public final List<MediaItem> items = new ArrayList<>();
	/**
	 * Sent with every collections request; it starts as the first of the sort orders.
	 */
	public String sort = "views-";
	/**
	 * 0 means no page has arrived yet; totalPages stops the paging.
	 */
	public int page;
	public int totalPages = 1;
	/**
	 * True while a collections request is in flight, so no second one is sent.
	 */
	public boolean loading;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collections);

		gridView = findViewById(R.id.gridview);
		refreshLayout = findViewById(R.id.refresh);
		loadingIndicator = findViewById(R.id.loadingIndicator);
		emptyView = findViewById(R.id.try_message);
		toolbar = findViewById(R.id.my_toolbar);
		sortSpinner = findViewById(R.id.sort_spinner);
		AppUtils.setNavigationBarBlack(this);
		setSupportActionBar(toolbar);
		collectionId = getIntent().getIntExtra("collection_id", 0);
		String title = getIntent().getStringExtra("collection_title");
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setTitle(collectionId == 0 ? "Подборки" : title == null ? "" : title);
			ab.setDisplayHomeAsUpEnabled(true);
		}
		apiService = App.getApi();
		AppUtils.setupListFocusEffects(gridView, null);
		AppUtils.applyLoadingIndicator(this, loadingIndicator);
		gridView.setOnItemClickListener((parent, view, position, id) -> open(position));
		refreshLayout.setOnRefreshListener(this::reload);
		loadingIndicator.smoothToShow();

		// Item mode loads everything at once; there is no scroll listener, and loadNextPage also
		// checks the mode.
		if (collectionId != 0) {
			sortSpinner.setVisibility(View.GONE);
			gridView.setAdapter(new MovieListAdapter(this, items));
			apiService.getCollectionItems(collectionId).enqueue(new CollectionItemsCallback(this));
			return;
		}
		gridView.setAdapter(new CollectionAdapter(this, collections));
		gridView.setOnScrollListener(new NextPageListener(this));
		// Sort orders of v1/collections: most viewed, most followed, newest, recently updated.
		final String[] sorts = {"views-", "watchers-", "created-", "updated-"};
		final String[] labels = {"Популярные", "Отслеживаемые", "Новые", "Обновлённые"};
		ArrayAdapter<String> sortAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, labels);
		sortAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		sortSpinner.setAdapter(sortAdapter);
		int saved = PreferenceManager.getDefaultSharedPreferences(this).getInt("collections_sorting_pos", 0);
		// A stored position is clamped into the spinner's range: 7 becomes 3 and -1 becomes 0.
		sortSpinner.setSelection(Math.max(0, Math.min(saved, sorts.length - 1)));
		// The first selection callback makes the first request.
		sortSpinner.setOnItemSelectedListener(new SortChoiceListener(this, sorts));
	}

	/** Pull-to-refresh: the first page again. */
	public final void reload() {
		if (collectionId != 0) {
			apiService.getCollectionItems(collectionId).enqueue(new CollectionItemsCallback(this));
		} else {
			loadCollections(1);
		}
	}

	public final void loadCollections(int pageNumber) {
		loading = true;
		if (pageNumber == 1) {
			// Each first-page load saves the spinner position, so the next visit opens on the same
			// sort.
			PreferenceManager.getDefaultSharedPreferences(this).edit()
					.putInt("collections_sorting_pos", sortSpinner.getSelectedItemPosition()).apply();
			if (!refreshLayout.isRefreshing()) loadingIndicator.smoothToShow();
		}
		apiService.getCollections(sort, pageNumber).enqueue(new CollectionListCallback(this, pageNumber));
	}

	@Override
	public final boolean loadNextPage() {
		// No paging in item mode, while a request is in flight, before page 1 has arrived, or on
		// the last page.
		if (collectionId != 0 || loading || page == 0 || page >= totalPages) return false;
		loadCollections(page + 1);
		return true;
	}

	public final void showCollections(int pageNumber, CollectionList body) {
		loading = false;
		// Page 1 replaces the list and later pages append to it.
		if (pageNumber == 1) collections.clear();
		if (body.getItems() != null) collections.addAll(body.getItems());
		page = pageNumber;
		Pagination pagination = body.getPagination();
		// Without a page total, this page counts as the last.
		totalPages = pagination != null && pagination.getTotal() != null ? pagination.getTotal() : pageNumber;
		Logger.debug("collections %s: page %s of %s", sort, page, totalPages);
		((CollectionAdapter) gridView.getAdapter()).notifyDataSetChanged();
		// A new first page, after a sort change or a refresh, starts at the top.
		if (pageNumber == 1) gridView.setSelection(0);
		showDone(collections.isEmpty());
	}

	public final void showItems(CollectionItems body) {
		items.clear();
		if (body.getItems() != null) items.addAll(body.getItems());
		// The collection's own title, when present, replaces the one passed in the extras.
		if (body.getCollection() != null && body.getCollection().getTitle() != null && getSupportActionBar() != null) {
			getSupportActionBar().setTitle(body.getCollection().getTitle());
		}
		((MovieListAdapter) gridView.getAdapter()).notifyDataSetChanged();
		showDone(items.isEmpty());
	}

	private void showDone(boolean empty) {
		emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
		refreshLayout.setRefreshing(false);
		loadingIndicator.smoothToHide();
		if (!empty && !gridView.hasFocus()) gridView.requestFocus();
	}

	public final void showError(String message) {
		loading = false;
		refreshLayout.setRefreshing(false);
		loadingIndicator.smoothToHide();
		// The adapter is checked, not a list, because either mode can end here.
		emptyView.setVisibility(gridView.getAdapter() == null || gridView.getAdapter().isEmpty() ? View.VISIBLE : View.GONE);
		Dialogs.showMessage(this, "Ошибка! " + (message == null ? "" : message));
	}

	public final void open(int position) {
		if (collectionId == 0) {
			// Positions outside the list and collections without an id are ignored.
			if (position < 0 || position >= collections.size() || collections.get(position).getId() == null) return;
			CollectionInfo c = collections.get(position);
			// A new instance in item mode for the chosen collection.
			startActivity(new Intent(this, CollectionsActivity.class)
					.putExtra("collection_id", c.getId().intValue())
					.putExtra("collection_title", c.getTitle()));
			return;
		}
		if (position < 0 || position >= items.size() || items.get(position).getId() == null) return;
		startActivity(new Intent(this, InfoActivity.class).putExtra("video_id", items.get(position).getId().intValue()));
	}

	@Override
	public final void onBackPressed() {
		// The first Back press scrolls a scrolled grid to the top; only at the top does Back exit.
		if (gridView.getFirstVisiblePosition() != 0) {
			gridView.smoothScrollToPosition(0);
			gridView.post(new DispatchRunnable(this, 4));
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onDestroy() {
		// The scroll listener and adapter are detached so the grid no longer calls into this
		// activity.
		gridView.setOnScrollListener(null);
		gridView.setAdapter(null);
		super.onDestroy();
	}
}
