/*
 * Pages through one bookmark folder's items. The list, the page counters and the loading flag live
 * in the BookmarkData view model, so they survive recreation. loadPage sends a request, and
 * FolderItemsCallback reports back through showPage or showError. NextPageListener calls
 * loadNextPage as the grid scrolls. Page 1 always replaces the list, while later pages append to
 * it. After a removal or a return from a card or the player, the list is reloaded from page 1.
 */
package watch.kino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wang.avi.AVLoadingIndicatorView;

import app.search.ui.MovieListAdapter;
import app.ui3.AppUtils;
import app.ui3.Dialogs;
import app.ui3.PlayerUtils;
import bookmarks.BookmarkData;
import bookmarks.FolderItemsCallback;
import bookmarks.ItemRemoveCallback;
import bookmarks.NextPageListener;
import logging.Logger;
import watch.kino.App;
import watch.kino.R;
import watch.kino.api.ApiInterface;
import watch.kino.model.BookmarkItems;
import watch.kino.model.MediaItem;
import watch.kino.model.Pagination;

/**
 * One bookmark folder's items (extras folder_id, folder_title), loaded page by page as the grid is
 * scrolled; the title shows the folder's count. A tap opens the item's card; the long-press menu
 * plays it, opens it, or removes it from the folder.
 */
public class BookmarkActivity extends AppCompatActivity implements NextPageListener.Pager {
	/**
	 * page 0 in it means no page has been shown yet.
	 */
	public BookmarkData bookmarkData;
	public int folderId;
	public String folderTitle;
	public GridView gridView;
	public MovieListAdapter adapter;
	public SwipeRefreshLayout refreshLayout;
	public AVLoadingIndicatorView loadingIndicator;
	public TextView emptyView;
	public Toolbar toolbar;
	public ApiInterface apiService;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookmark);

		// A missing extra gives 0, which makes loadPage close the screen.
		folderId = getIntent().getIntExtra("folder_id", 0);
		folderTitle = getIntent().getStringExtra("folder_title");
		if (folderTitle == null) folderTitle = "";
		gridView = findViewById(R.id.gridview);
		refreshLayout = findViewById(R.id.refresh);
		loadingIndicator = findViewById(R.id.loadingIndicator);
		emptyView = findViewById(R.id.try_message);
		toolbar = findViewById(R.id.my_toolbar);
		AppUtils.setNavigationBarBlack(this);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setTitle(folderTitle);
			ab.setDisplayHomeAsUpEnabled(true);
		}
		apiService = App.getApi();

		// The view model outlives a configuration change, so items already loaded are reused
		// instead of fetched again.
		bookmarkData = new ViewModelProvider(this).get(BookmarkData.class);
		bookmarkData.getCount().observe(this, count -> {
			// The count is shown in the title, for example a folder named Films with 42 items
			// gives "Films (42)".
			if (getSupportActionBar() != null) getSupportActionBar().setTitle(folderTitle + " (" + count + ")");
		});
		adapter = new MovieListAdapter(this, bookmarkData.getItems());
		gridView.setAdapter(adapter);
		AppUtils.setupListFocusEffects(gridView, null);
		gridView.setOnItemClickListener((parent, view, position, id) -> openItem(position));
		gridView.setOnScrollListener(new NextPageListener(this));
		registerForContextMenu(gridView);
		refreshLayout.setOnRefreshListener(() -> loadPage(1));
		AppUtils.applyLoadingIndicator(this, loadingIndicator);

		// Only a fresh view model (page 0) loads; after recreation the kept items are shown and
		// the indicator is hidden.
		if (bookmarkData.page == 0) {
			loadPage(1);
		} else {
			loadingIndicator.smoothToHide();
		}
	}

	/** Requests one page; page 1 starts the list over. */
	public final void loadPage(int page) {
		if (folderId == 0) {
			finish();
			return;
		}
		bookmarkData.loading = true;
		// The large indicator is shown only for page 1 when pull-to-refresh is not already showing
		// its own spinner.
		if (page == 1 && !refreshLayout.isRefreshing()) loadingIndicator.smoothToShow();
		apiService.getBookmarkItems(folderId, page).enqueue(new FolderItemsCallback(this, page));
	}

	@Override
	public final boolean loadNextPage() {
		// No second request while one is in flight, none before page 1 has arrived, and none past
		// the last page: page 3 of 3 returns false.
		if (bookmarkData.loading || bookmarkData.page == 0 || bookmarkData.page >= bookmarkData.totalPages) return false;
		loadPage(bookmarkData.page + 1);
		return true;
	}

	public final void showPage(int page, BookmarkItems body) {
		bookmarkData.loading = false;
		// Page 1 replaces the list (refresh or reload) and later pages append to it.
		if (page == 1) bookmarkData.getItems().clear();
		if (body.getItems() != null) bookmarkData.getItems().addAll(body.getItems());
		bookmarkData.page = page;
		Pagination pagination = body.getPagination();
		// Without a page total, totalPages becomes this page, so scrolling asks for no more.
		bookmarkData.totalPages = pagination != null && pagination.getTotal() != null ? pagination.getTotal() : page;
		Integer count = pagination != null && pagination.getTotalItems() != null ? pagination.getTotalItems()
				: body.getFolder() != null ? body.getFolder().getCount() : null;
		// The count comes from the pagination's totalItems, then from the folder's count, and last
		// from the number of items loaded, for example 20 when neither is present.
		bookmarkData.getCount().setValue(count != null ? count : bookmarkData.getItems().size());
		if (body.getFolder() != null && body.getFolder().getName() != null) folderTitle = body.getFolder().getName();
		adapter.notifyDataSetChanged();
		Logger.debug("bookmark %s: page %s of %s, %s items", folderId, page, bookmarkData.totalPages, bookmarkData.getItems().size());
		emptyView.setVisibility(bookmarkData.getItems().isEmpty() ? View.VISIBLE : View.GONE);
		refreshLayout.setRefreshing(false);
		loadingIndicator.smoothToHide();
		// After page 1 the grid takes focus if it has none, so the first item can be reached
		// without a touch.
		if (page == 1 && !bookmarkData.getItems().isEmpty() && !gridView.hasFocus()) gridView.requestFocus();
	}

	public final void showError(int page, String message) {
		// Clearing the flag lets the next scroll ask for the failed page again.
		bookmarkData.loading = false;
		refreshLayout.setRefreshing(false);
		loadingIndicator.smoothToHide();
		emptyView.setVisibility(bookmarkData.getItems().isEmpty() ? View.VISIBLE : View.GONE);
		Dialogs.showMessage(this, "Ошибка! " + (message == null ? "" : message));
	}

	private MediaItem itemAt(int position) {
		// Returns null for a position outside the list, so stale clicks or menu positions do
		// nothing.
		if (position < 0 || position >= bookmarkData.getItems().size()) return null;
		return bookmarkData.getItems().get(position);
	}

	public final void openItem(int position) {
		MediaItem item = itemAt(position);
		if (item == null || item.getId() == null) return;
		// The result comes back in onActivityResult.
		startActivityForResult(new Intent(this, InfoActivity.class).putExtra("video_id", item.getId().intValue()), 0);
	}

	public final void removeItem(int position) {
		MediaItem item = itemAt(position);
		if (item == null || item.getId() == null) return;
		Logger.debug(" >>> deleteItemFromBookmark: %s from %s", item.getId(), folderId);
		loadingIndicator.smoothToShow();
		apiService.removeBookmarkItem(item.getId(), folderId).enqueue(new ItemRemoveCallback(this));
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The card may have taken the item out of this folder, or the player changed its marks.
		if (!PlayerUtils.onPlayerResult(this, requestCode, resultCode, data, partial -> loadPage(1))) {
			loadPage(1);
		}
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (v.getId() == R.id.gridview) {
			getMenuInflater().inflate(R.menu.bookmark_item, menu);
		}
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int id = item.getItemId();
		MediaItem media = itemAt(info.position);
		// A position with no item falls back to the default handling.
		if (media == null) return super.onContextItemSelected(item);
		if (id == R.id.play) {
			PlayerUtils.openPlayer(this, media, 0, 0, -1, true);
			return true;
		}
		if (id == R.id.info) {
			openItem(info.position);
			return true;
		}
		if (id == R.id.delete) {
			removeItem(info.position);
			return true;
		}
		return super.onContextItemSelected(item);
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
		adapter = null;
		super.onDestroy();
	}
}
