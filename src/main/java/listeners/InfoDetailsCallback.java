/*
 * Retrofit callback for one details request. A success needs a 2xx answer with a non-null item,
 * and any other answer shows the error message. On success it swaps the item in itemRef and loads
 * the poster and backdrop only where needed. It then redraws the card and tells the optional
 * callback. The ready flag that gates the backdrop is the one BackdropListener sets.
 */
package listeners;

import app.ui3.Dialogs;
import callbacks.ActivityCallback;
import logging.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import watch.kino.activity.InfoActivity;
import watch.kino.model.ItemDetails;
import watch.kino.model.MediaItem;

/**
 * The item details for InfoActivity: the loaded item replaces the one on the card, the poster and
 * backdrop follow when they were not shown yet, then the card is filled and {@code callback} told.
 */
public final class InfoDetailsCallback implements Callback<ItemDetails> {
    public final InfoActivity activity;
    public final ActivityCallback callback;
    public final boolean firstLoad;
    /**
     * Set when the callback is built, so the logged time runs from callback creation to the
     * answer.
     */
    public final long startTime = System.currentTimeMillis();

    public InfoDetailsCallback(InfoActivity activity, ActivityCallback callback, boolean firstLoad) {
        this.activity = activity;
        this.callback = callback;
        this.firstLoad = firstLoad;
    }

    @Override
    public void onResponse(Call<ItemDetails> call, Response<ItemDetails> response) {
        // A finished activity or a cleared itemRef drops the answer with no dialog.
        if (activity.isFinishing() || activity.itemRef == null) return;
        activity.loadingIndicator.smoothToHide();
        ItemDetails details = response.body();
        MediaItem item = details != null ? details.getItem() : null;
        if (!response.isSuccessful() || item == null) {
            Logger.error("getItemDetails: %s", response.code());
            Dialogs.showMessage(activity, "Ошибка загрузки информации о фильме!");
            return;
        }
        Logger.debug("getItemDetails() - %s ms.", System.currentTimeMillis() - startTime);
        // The old item is read before it is overwritten, so the poster check can see whether it
        // had posters.
        MediaItem previous = (MediaItem) activity.itemRef.value;
        activity.itemRef.value = item;
        // The poster is reloaded on the first load, or when the old item had no posters.
        if (firstLoad || previous == null || previous.getPosters() == null) {
            activity.loadPoster(item);
        }
        // A backdrop that is already shown is not loaded again when the details refresh.
        if (!activity.itemRef.ready) {
            activity.loadBackdrop(item);
        }
        activity.showItem(firstLoad);
        // The callback is optional, and DetailsReloadCallback passes null here.
        if (callback != null) callback.setLoading(false);
    }

    @Override
    public void onFailure(Call<ItemDetails> call, Throwable t) {
        // A cancelled call or a finishing activity ends quietly, without a message.
        if (call.isCanceled() || activity.isFinishing()) return;
        Logger.error(t, "getItemDetails");
        activity.loadingIndicator.smoothToHide();
        Dialogs.showMessage(activity, "Ошибка загрузки информации о фильме!");
        if (callback != null) callback.setLoading(false);
    }
}
