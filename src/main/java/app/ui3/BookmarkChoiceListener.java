/*
 * Reacts to taps in the bookmark multi-choice list built by BookmarkListCallback. Row 0 closes the
 * list and opens a dialog for typing a new bookmark name, wiring EditorDoneListener,
 * FocusKeyboardHider and BookmarkAddListener to its field and button. Any other row adds the media
 * item to, or removes it from, the bookmark at position row minus one in the AppState bookmark
 * list. That mapping matches the order in which the labels were built. The request is handed to
 * TaskHolder with the loading view, callback and activity.
 */
package app.ui3;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.wang.avi.AVLoadingIndicatorView;

import app.ui.TaskHolder;
import callbacks.ActivityCallback;
import retrofit2.Call;
import watch.kino.R;
import watch.kino.api.ApiInterface;
import watch.kino.model.AppState;
import watch.kino.model.MediaItem;
import watch.kino.model.StatusResponse;

public final class BookmarkChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final Activity activity;
    public final ActivityCallback callback;
    public final ApiInterface api;
    public final MediaItem movie;
    public final BookmarkListCallback owner;
    public final AppState repo;
    public final AVLoadingIndicatorView loadingView;

    public BookmarkChoiceListener(BookmarkListCallback bookmarkListCallback, AVLoadingIndicatorView aVLoadingIndicatorView, Activity activity, MediaItem mediaItem, ActivityCallback bookmarkView, ApiInterface apiInterface, AppState appState) {
        this.owner = bookmarkListCallback;
        this.loadingView = aVLoadingIndicatorView;
        this.activity = activity;
        this.movie = mediaItem;
        this.callback = bookmarkView;
        this.api = apiInterface;
        this.repo = appState;
    }

    @Override // android.content.DialogInterface.OnMultiChoiceClickListener
    public final void onClick(DialogInterface dialogInterface, int i, boolean isChecked) {
        AVLoadingIndicatorView aVLoadingIndicatorView = this.loadingView;
        // The indicator is shown before the tapped row is known; row 0 hides it again because that
        // path sends no request.
        aVLoadingIndicatorView.smoothToShow();
        Activity activity = this.activity;
        MediaItem mediaItem = this.movie;
        ActivityCallback activityCallback = this.callback;
        // The first entry opens the "new bookmark" dialog; the others toggle existing bookmarks.
        if (i == 0) {
            // Cancelling closes the choice list first, so the name dialog does not open on top of
            // it.
            dialogInterface.cancel();
            aVLoadingIndicatorView.smoothToHide();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            EditText editText = new EditText(activity);
            editText.setSingleLine();
            FrameLayout frameLayout = new FrameLayout(activity);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Top, left and right margins are read from dimension resources; the bottom margin
            // stays at 0.
            layoutParams.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.title_tab_bottom_margin);
            layoutParams.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.text_margin);
            layoutParams.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.text_margin);
            editText.setLayoutParams(layoutParams);
            editText.setHint("\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0435 \u043e\u0442 3 \u0441\u0438\u043c\u0432\u043e\u043b\u043e\u0432...");
            frameLayout.addView(editText);
            // Pressing Done clears the field's focus, and losing focus makes FocusKeyboardHider
            // hide the keyboard, so the two listeners work as a pair.
            editText.setOnEditorActionListener(new EditorDoneListener(editText));
            editText.setOnFocusChangeListener(new FocusKeyboardHider(inputMethodManager, editText));
            builder.setTitle("\u041d\u043e\u0432\u0430\u044f \u0437\u0430\u043a\u043b\u0430\u0434\u043a\u0430");
            builder.setView(frameLayout);
            builder.setCancelable(true);
            // BookmarkAddListener reads the field's text only when the button is pressed, so
            // whatever has been typed by then is used.
            builder.setPositiveButton("\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c", new BookmarkAddListener(editText, activity, mediaItem,
                    aVLoadingIndicatorView, activityCallback, inputMethodManager));
            builder.show();
            // Focus is requested after show() and the keyboard is forced open, so the user can
            // type at once; FocusKeyboardHider closes the keyboard when focus is lost.
            editText.requestFocus();
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            return;
        }
        // isChecked is the row's new state: true adds the item to the bookmark and false removes
        // it. For example, row 2 maps to the bookmark at index 1. Both ids are unboxed with
        // intValue().
        Call<StatusResponse> call = isChecked ? this.api.addBookmarkItem(mediaItem.getId().intValue(), this.repo.getBookmarks().get(i - 1).getId().intValue()) :
                this.api.removeBookmarkItem(mediaItem.getId().intValue(), this.repo.getBookmarks().get(i - 1).getId().intValue());
        // TaskHolder receives the loading view that was shown at the top of this method.
        call.enqueue(new TaskHolder(aVLoadingIndicatorView, activityCallback, activity,
                19));
    }
}
