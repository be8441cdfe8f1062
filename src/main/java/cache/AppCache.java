package cache;

import android.util.LruCache;
import android.widget.Toast;

import app.ui3.DialogCallback;
import callbacks.PlayerResultListener;
import logging.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import watch.kino.App;
import watch.kino.activity.ISeeActivity;
import watch.kino.model.MediaItem;
import watch.kino.model.SubscribeResponse;

/**
 * The app's in-memory caches ({@link #get()}: non-hidden comments and extended details per item id)
 * and two small callbacks merged into the same class, selected by {@code kind}:
 * <ul>
 *   <li>13 — ISeeActivity's "remove" dialog: on confirm the item leaves the watch list
 *       (togglewatchlist) and the list is reloaded.</li>
 *   <li>27 — the answer to the progress the player returned: the listener reloads its screen.</li>
 * </ul>
 */
public final class AppCache implements DialogCallback, Callback {
    /**
     * Made only by get(); the callback constructors build separate objects that share nothing with
     * it.
     */
    private static AppCache instance;

    public final int kind;
    /** Item id to the list of its visible comments. */
    public Object comments;
    /** Item id to the item with its extended details (fps, age rating). */
    public Object details;
    public final Object target;
    public final Object extra;

    private AppCache() {
        this.kind = 0;
        this.target = null;
        this.extra = null;
        // LruCache counts entries here, so each cache keeps at most 50 items and drops the least
        // recently used one first.
        this.comments = new LruCache<Integer, Object>(50);
        this.details = new LruCache<Integer, Object>(50);
    }

    /**
     * Synchronized so two threads cannot each create an instance and split the caches.
     */
    public static synchronized AppCache get() {
        if (instance == null) instance = new AppCache();
        return instance;
    }

    /**
     * Callback instances leave comments and details null; only the instance from get() has caches.
     */
    public AppCache(ISeeActivity activity, MediaItem item, int kind, boolean unused) {
        this.kind = kind;
        this.target = activity;
        this.extra = item;
    }

    public AppCache(int kind, PlayerResultListener listener, String endBy) {
        this.kind = kind;
        this.target = listener;
        this.extra = endBy;
    }

    @Override
    public void onConfirm() {
        final ISeeActivity activity = (ISeeActivity) target;
        MediaItem item = (MediaItem) extra;
        // The spinner shows before the request; the failure paths below hide it again.
        activity.binding.loadingIndicator.smoothToShow();
        App.getApi().toggleSubscribed(item.getId()).enqueue(new Callback<SubscribeResponse>() {
            @Override
            public void onResponse(Call<SubscribeResponse> call, Response<SubscribeResponse> response) {
                // The screen may have closed while the request ran; then nothing on it is touched.
                if (activity.isFinishing()) return;
                if (!response.isSuccessful()) {
                    activity.binding.loadingIndicator.smoothToHide();
                    Toast.makeText(activity, "Ошибка удаления!", Toast.LENGTH_SHORT).show();
                    return;
                }
                activity.loadHistory(activity.historyModel.getSortMode());
            }

            @Override
            public void onFailure(Call<SubscribeResponse> call, Throwable t) {
                Logger.error(t, "togglewatchlist");
                // The failure is logged even when the screen is already closing.
                if (activity.isFinishing()) return;
                activity.binding.loadingIndicator.smoothToHide();
                Toast.makeText(activity, "Ошибка удаления!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onResponse(Call call, Response response) {
        Logger.debug("watching mark: %s", response.code());
        PlayerResultListener listener = (PlayerResultListener) target;
        // Only the exact value "playback_completion" counts as a full playback; a null or other
        // endBy reports a partial one.
        if (listener != null) listener.onRefresh(!"playback_completion".equals(extra));
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Logger.error(t, "watching mark");
        PlayerResultListener listener = (PlayerResultListener) target;
        // A failed send still refreshes the screen, reported as partial.
        if (listener != null) listener.onRefresh(true);
    }
}
