/*
 * Lists the bookmark folders and edits them. refreshBookmarks fetches the list, and
 * FolderListCallback hands it to showFolders or showError. Opening, deleting and creating a folder
 * go through the folder screen, a confirm dialog and a name dialog; create and delete answers come
 * back through FolderChangeCallback. The list is fetched again on return from a folder screen.
 * When started as the start screen, Back leads to RootActivity.
 */
package watch.kino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import app.ui3.AppUtils;
import app.ui3.Dialogs;
import bookmarks.FolderAdapter;
import bookmarks.FolderChangeCallback;
import bookmarks.FolderDeleteCallback;
import bookmarks.FolderListCallback;
import bookmarks.NewFolderListener;
import listeners.BookmarksRefreshListener;
import logging.Logger;
import watch.kino.App;
import watch.kino.R;
import watch.kino.api.ApiInterface;
import watch.kino.model.Bookmark;

/**
 * The bookmark folders: a list with pull-to-refresh; a tap opens the folder (BookmarkActivity), the
 * long-press menu opens or deletes it, and the toolbar creates a new one. Started with "start"
 * (the launch screen's saved section), Back goes on to the root screen.
 */
public class BookmarksActivity extends AppCompatActivity {
	public ListView listView;
	public SwipeRefreshLayout refreshLayout;
	public AVLoadingIndicatorView loadingIndicator;
	public TextView emptyView;
	public Toolbar toolbar;
	public ApiInterface apiService;
	public FolderAdapter adapter;
	/**
	 * The adapter holds this same list instance, so it is only ever changed in place.
	 */
	public final List<Bookmark> folders = new ArrayList<>();
	public boolean startMode = false;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookmarks);

		listView = findViewById(R.id.itemList);
		refreshLayout = findViewById(R.id.refresh);
		loadingIndicator = findViewById(R.id.loadingIndicator);
		emptyView = findViewById(R.id.try_message);
		toolbar = findViewById(R.id.my_toolbar);
		AppUtils.setNavigationBarBlack(this);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setTitle("Закладки");
			ab.setDisplayHomeAsUpEnabled(true);
		}
		// Set when the screen was opened as the start screen; it changes what Back does.
		startMode = getIntent().getBooleanExtra("start", false);
		apiService = App.getApi();

		adapter = new FolderAdapter(this, folders);
		listView.setAdapter(adapter);
		AppUtils.setupListFocusEffects(listView, null);
		listView.setOnItemClickListener((parent, view, position, id) -> openFolder(position));
		registerForContextMenu(listView);
		refreshLayout.setOnRefreshListener(new BookmarksRefreshListener(this));
		AppUtils.applyLoadingIndicator(this, loadingIndicator);

		// The indicator is shown only here for the first load; later refreshes show
		// pull-to-refresh's spinner or are started by deleteFolder or createFolder, which show it
		// themselves.
		loadingIndicator.smoothToShow();
		refreshBookmarks();
	}

	/** The folder list again (first load, pull-to-refresh, after a change, back from a folder). */
	public final void refreshBookmarks() {
		// FolderListCallback is given the time the request was made.
		apiService.getBookmarks().enqueue(new FolderListCallback(this, System.currentTimeMillis()));
	}

	public final void showFolders(List<Bookmark> list) {
		// Cleared and refilled rather than replaced, because the adapter keeps this list.
		folders.clear();
		folders.addAll(list);
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
		refreshLayout.setRefreshing(false);
		loadingIndicator.smoothToHide();
		// Focus goes to the list only when it has items and does not already have focus.
		if (!folders.isEmpty() && !listView.hasFocus()) listView.requestFocus();
	}

	public final void showError(String message) {
		refreshLayout.setRefreshing(false);
		loadingIndicator.smoothToHide();
		emptyView.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
		Dialogs.showMessage(this, "Ошибка! " + (message == null ? "" : message));
	}

	public final void openFolder(int position) {
		// Guards against a position outside the list, for example one left over from before a
		// refresh.
		if (position < 0 || position >= folders.size()) return;
		Bookmark folder = folders.get(position);
		// A folder without an id cannot be opened, so nothing happens.
		if (folder.getId() == null) return;
		Intent i = new Intent(this, BookmarkActivity.class);
		i.putExtra("folder_id", folder.getId().intValue());
		i.putExtra("folder_title", folder.getName());
		// Whatever the folder screen returns, onActivityResult fetches the list again.
		startActivityForResult(i, 0);
	}

	public final void confirmDelete(int position) {
		if (position < 0 || position >= folders.size()) return;
		Bookmark folder = folders.get(position);
		// The folder's name is the dialog's message; FolderDeleteCallback is given the folder
		// itself rather than its position.
		Dialogs.show(this, "Удалить закладку?", folder.getName(), "Удалить", "Отменить", false,
				new FolderDeleteCallback(this, folder));
	}

	public final void deleteFolder(Bookmark folder) {
		Logger.debug(" >>> deleteBookmark: %s", folder.getId());
		loadingIndicator.smoothToShow();
		// The label passed to FolderChangeCallback names the request.
		apiService.deleteBookmark(folder.getId()).enqueue(new FolderChangeCallback(this, "deleteBookmark"));
	}

	/** The "new folder" dialog: a name of at least 3 characters. */
	public final void showCreateDialog() {
		EditText nameField = new EditText(this);
		nameField.setSingleLine();
		nameField.setHint("Название от 3 символов...");
		FrameLayout frame = new FrameLayout(this);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the field spans the dialog's width.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
		params.topMargin = getResources().getDimensionPixelSize(R.dimen.title_tab_bottom_margin);
		params.leftMargin = getResources().getDimensionPixelSize(R.dimen.text_margin);
		params.rightMargin = getResources().getDimensionPixelSize(R.dimen.text_margin);
		nameField.setLayoutParams(params);
		frame.addView(nameField);
		new AlertDialog.Builder(this)
				.setTitle("Новая закладка")
				.setView(frame)
				.setCancelable(true)
				.setPositiveButton("Добавить", new NewFolderListener(this, nameField))
				.setNegativeButton("Отменить", null)
				.show();
		// Focus goes to the field after the dialog is shown.
		nameField.requestFocus();
	}

	public final void createFolder(String name) {
		// A null or empty name, and names of 1 or 2 characters such as "ab", are refused; "abc" is
		// sent.
		if (TextUtils.isEmpty(name) || name.length() < 3) {
			Dialogs.showMessage(this, "Название закладки должно быть длиннее 2 символов!");
			return;
		}
		loadingIndicator.smoothToShow();
		apiService.createBookmark(name).enqueue(new FolderChangeCallback(this, "createBookmark"));
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The folder's count may have changed while it was open.
		refreshBookmarks();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.bookmarks, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		if (id == R.id.new_folder) {
			showCreateDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (v.getId() == R.id.itemList) {
			getMenuInflater().inflate(R.menu.bookmark_folder, menu);
		}
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int id = item.getItemId();
		if (id == R.id.action_open) {
			openFolder(info.position);
			return true;
		}
		if (id == R.id.delete) {
			confirmDelete(info.position);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public final void onBackPressed() {
		// Opened as the start screen: Back leads to the root screen rather than out of the app.
		if (startMode) {
			// The root screen is started and this one closed, so Back does not leave the app.
			startActivity(new Intent(getBaseContext(), RootActivity.class));
			finish();
			return;
		}
		super.onBackPressed();
	}
}
