/*
 * Expects an array with movies at index 0 and serials at index 1. onNext merges the two lists by
 * mode and stores the result in historyModel, which ItemClickListener reads by position. It then
 * puts a new adapter on the grid, shows the empty container when nothing came back, restores a
 * clamped selection and stops both spinners. onError stops the spinners and shows the load error.
 * As a dialog callback, onConfirm loads again with the same mode.
 */
package listeners;

import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import app.search.ui.MovieListAdapter;
import app.ui3.DialogCallback;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import logging.Logger;
import watch.kino.activity.ISeeActivity;
import watch.kino.model.MediaItem;
import watch.kino.model.WatchHistory;

/**
 * Receives ISeeActivity's merged movies/serials answer and fills the grid in the order of
 * {@code mode} ("serials_movies", "movies_serials", "movies", "serials"); as a dialog callback it
 * retries the load with the same mode.
 */
public final class HistoryCallback implements Observer<WatchHistory[]>, DialogCallback {
    public final ISeeActivity activity;
    public final String mode;

    public HistoryCallback(ISeeActivity activity, String mode) {
        this.activity = activity;
        this.mode = mode;
    }

    /**
     * A null result or a null item list becomes an empty list, so a missing half counts as no
     * items.
     */
    private static List<MediaItem> items(WatchHistory history) {
        return history != null && history.getItems() != null ? history.getItems() : new ArrayList<MediaItem>();
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(WatchHistory[] result) {
        // Both indexes are read without a length check, so the array must have at least two
        // entries.
        if (activity.isFinishing()) return;
        List<MediaItem> movies = items(result[0]);
        List<MediaItem> serials = items(result[1]);
        ArrayList<MediaItem> list = new ArrayList<>();
        if (mode.equals("movies")) {
            list.addAll(movies);
        } else if (mode.equals("serials")) {
            list.addAll(serials);
        } else if (mode.equals("movies_serials")) {
            list.addAll(movies);
            list.addAll(serials);
        } else {
            list.addAll(serials);
            list.addAll(movies);
        }
        Logger.log("watching: %s movies, %s serials, mode %s", movies.size(), serials.size(), mode);
        // Set before the adapter, so a click position maps to the same list that the grid shows.
        activity.historyModel.setItems(list);
        GridView grid = activity.binding.grid;
        activity.listAdapter = new MovieListAdapter(activity, list);
        grid.setAdapter(activity.listAdapter);
        activity.binding.container.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        if (!list.isEmpty()) {
            // The saved position is clamped to the new list: 7 with 5 items gives 4, and -1 gives
            // 0.
            int sel = Math.min(Math.max(0, activity.selectedPosition), list.size() - 1);
            grid.setSelection(sel);
        }
        activity.binding.swipeRefresh.setRefreshing(false);
        activity.binding.loadingIndicator.smoothToHide();
    }

    @Override
    public void onError(Throwable e) {
        // The error is logged even when the activity is already finishing.
        Logger.error(e, "loadHistory");
        if (activity.isFinishing()) return;
        activity.binding.swipeRefresh.setRefreshing(false);
        activity.binding.loadingIndicator.smoothToHide();
        activity.showLoadError("Ошибка!", mode);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onConfirm() {
        activity.loadHistory(mode);
    }

    @Override
    public void onCancel() {
        activity.binding.swipeRefresh.setRefreshing(false);
    }
}
