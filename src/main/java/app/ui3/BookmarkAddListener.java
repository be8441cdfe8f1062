/*
 * Handles the confirm button of the new-bookmark dialog. It trims the typed name and rejects
 * anything shorter than three characters with a message. Otherwise it sends a create request and
 * hands the reply to FolderCreateCallback, together with the api, media item, loading view,
 * callback and activity. In both cases it then hides the keyboard and closes the dialog, so a
 * rejected name also closes the dialog.
 */
package app.ui3;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.wang.avi.AVLoadingIndicatorView;

import watch.kino.App;
import watch.kino.api.ApiInterface;
import watch.kino.model.BookmarkResult;
import watch.kino.model.MediaItem;

import bookmarks.FolderCreateCallback;
import retrofit2.Call;
import logging.Logger;
import callbacks.ActivityCallback;

public final class BookmarkAddListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final ActivityCallback callback;
    public final EditText editText;
    public final MediaItem entity;
    public final InputMethodManager inputMethodManager;
    public final AVLoadingIndicatorView loadingView;

    public BookmarkAddListener(EditText editText, Activity activity, MediaItem mediaItem, AVLoadingIndicatorView aVLoadingIndicatorView, ActivityCallback bookmarkView, InputMethodManager inputMethodManager) {
        this.editText = editText;
        this.activity = activity;
        this.entity = mediaItem;
        this.loadingView = aVLoadingIndicatorView;
        this.callback = bookmarkView;
        this.inputMethodManager = inputMethodManager;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        EditText editText = this.editText;
        String name = editText.getText().toString().trim();
        // The check runs on the trimmed text, so "  ab " becomes "ab", whose length is 2, and it
        // is refused without any request being made.
        if (name.length() < 3) {
            Dialogs.showMessage(this.activity, "\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0435 \u043f\u0430\u043f\u043a\u0438 \u0434\u043e\u043b\u0436\u043d\u043e \u0431\u044b\u0442\u044c \u0431\u043e\u043b\u044c\u0448\u0435 2 \u0441\u0438\u043c\u0432\u043e\u043b\u043e\u0432!");
        } else {
            Logger.debug("new folder %s", name);
            ApiInterface api = App.getApi();
            Call<BookmarkResult> call = api.createBookmark(name);
            ActivityCallback activityCallback = this.callback;
            MediaItem mediaItem = this.entity;
            AVLoadingIndicatorView aVLoadingIndicatorView = this.loadingView;
            Activity activity = this.activity;
            // The request runs asynchronously and the dialog is dismissed below without waiting
            // for it. FolderCreateCallback, not this listener, deals with the response.
            call.enqueue(new FolderCreateCallback(api, mediaItem, aVLoadingIndicatorView, activityCallback, activity));
        }
        // This runs after either branch, so the keyboard forced open for the name field does not
        // stay up once the dialog is gone.
        this.inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        dialogInterface.dismiss();
    }
}
