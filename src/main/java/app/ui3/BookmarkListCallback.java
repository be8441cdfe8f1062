/*
 * Receives the user's bookmark list, stores it in AppState and shows a multi-choice dialog. Row 0
 * offers a new bookmark. Each following row is one bookmark with its item count, pre-checked when
 * the current media item already carries a tag with that bookmark's id. Taps go to
 * BookmarkChoiceListener, which relies on row i matching bookmark i - 1 in AppState. A failed
 * request hides the loading view, logs the error and shows a snackbar.
 */
package app.ui3;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import listeners.ButtonCallback;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Iterator;

import callbacks.ActivityCallback;
import logging.Logger;
import watch.kino.api.ApiInterface;
import watch.kino.model.AppState;
import watch.kino.model.Bookmark;
import watch.kino.model.BookmarkList;
import watch.kino.model.MediaItem;
import watch.kino.model.Tag;

public final class BookmarkListCallback implements Callback<BookmarkList> {
    public final Activity activity;
    public final ActivityCallback bookmarkView;
    public final ApiInterface api;
    public final MediaItem movie;
    public final AppState repo;
    /**
     * The time at which the request was started, used only to log how long the response took.
     */
    public final long startTime;
    public final AVLoadingIndicatorView loadingView;

    public BookmarkListCallback(long startTime, AppState appState, AVLoadingIndicatorView aVLoadingIndicatorView, Activity activity, MediaItem mediaItem, ActivityCallback bookmarkView, ApiInterface apiInterface) {
        this.startTime = startTime;
        this.repo = appState;
        this.loadingView = aVLoadingIndicatorView;
        this.activity = activity;
        this.movie = mediaItem;
        this.bookmarkView = bookmarkView;
        this.api = apiInterface;
    }

    @Override // retrofit2.Callback
    public final void onResponse(Call<BookmarkList> call, Response<BookmarkList> apiResponse) {
        BookmarkList bookmarkList = apiResponse.body();
        // A missing body or missing list becomes an empty list, so the dialog still opens with
        // only the new-bookmark row.
        if (bookmarkList == null || bookmarkList.getBookmarks() == null) {
            if (bookmarkList == null) {
                bookmarkList = new BookmarkList();
            }
            bookmarkList.setBookmarks(new ArrayList<>());
        } else {
            Logger.debug(" <<< getBookmarks: " + bookmarkList.getBookmarks().size() + " in (ms): " + (System.currentTimeMillis() - this.startTime) + " >>>");
        }
        AppState appState = this.repo;
        // The list is stored before the dialog is built because BookmarkChoiceListener later reads
        // bookmarks from this AppState by index.
        appState.setBookmarkList(bookmarkList);
        AVLoadingIndicatorView aVLoadingIndicatorView = this.loadingView;
        aVLoadingIndicatorView.smoothToHide();
        Activity activity = this.activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0432 \u0437\u0430\u043a\u043b\u0430\u0434\u043a\u0438:");
        // Both arrays have one extra slot for the new-bookmark row at index 0; with 3 bookmarks
        // they hold 4 entries each.
        boolean[] checked = new boolean[bookmarkList.getBookmarks().size() + 1];
        String[] labels = new String[bookmarkList.getBookmarks().size() + 1];
        labels[0] = "+ \u0412 \u043d\u043e\u0432\u0443\u044e \u0437\u0430\u043a\u043b\u0430\u0434\u043a\u0443...";
        Iterator<Bookmark> it = appState.getBookmarks().iterator();
        int i = 1;
        while (it.hasNext()) {
            Bookmark bookmark = it.next();
            // Only the first letter is upper-cased and the rest is lower-cased: a name "dRAMA"
            // with count 4 gives "Drama (4)".
            labels[i] = bookmark.getName().substring(0, 1).toUpperCase() + bookmark.getName().substring(1).toLowerCase() + " (" + bookmark.getCount() + ")";
            MediaItem mediaItem = this.movie;
            // Pre-check the bookmarks the item already belongs to.
            if (mediaItem.getBookmarks() != null) {
                Iterator<Tag> it2 = mediaItem.getBookmarks().iterator();
                while (true) {
                    if (it2.hasNext()) {
                        // Ids are compared with equals, so boxed values match by value; the first
                        // match sets the row and ends the inner search.
                        if (it2.next().getId().equals(bookmark.getId())) {
                            checked[i] = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            i++;
        }
        builder.setNegativeButton("\u0413\u043e\u0442\u043e\u0432\u043e", new ButtonCallback(2));
        builder.setMultiChoiceItems(labels, checked, new BookmarkChoiceListener(this, aVLoadingIndicatorView, activity,
                this.movie, this.bookmarkView, this.api, appState));
        // The dialog is built but not shown while the activity is finishing, since its window is
        // going away.
        if (activity.isFinishing()) {
            return;
        }
        builder.show();
    }

    @Override // retrofit2.Callback
    public final void onFailure(Call<BookmarkList> call, Throwable th) {
        AVLoadingIndicatorView aVLoadingIndicatorView = this.loadingView;
        // Failure shows no dialog; hiding the indicator keeps the screen from staying in a loading
        // state.
        aVLoadingIndicatorView.smoothToHide();
        Logger.error("<<< getBookmrks error : >>> %s", th.toString());
        Activity activity = this.activity;
        Snackbar.make(activity.findViewById(android.R.id.content), "getBookmrks error!", Snackbar.LENGTH_LONG).show();
    }
}
