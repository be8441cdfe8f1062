/*
 * Turns an item-details response into a download. It builds player settings in AppState for the
 * returned item using the default shared preferences. It then passes the download URL, name,
 * quality and poster to PlayerUtils.startDownload. When the original item counts as a series, its
 * title is also sent as the series name. An empty body or a missing item does nothing, and a
 * failure is only logged.
 */
package app.ui3;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import logging.Logger;
import watch.kino.model.AppState;
import watch.kino.model.ItemDetails;
import watch.kino.model.MediaItem;
import watch.kino.model.PlayerSettings;

public final class ItemDetailsCallback implements Callback<ItemDetails> {
    public final Activity activity;
    public final MediaItem entity;
    public final AppState repo;
    /**
     * The request start time, used only for the elapsed-time log line.
     */
    public final long startTime;
    /**
     * Fixed episode values are passed because only title and stream data are used from the built
     * settings.
     */
    public final int video = -1;
    public final int season = 0;
    public final int episode = 0;

    public ItemDetailsCallback(long startTime, Activity activity, AppState appState, MediaItem mediaItem) {
        this.startTime = startTime;
        this.activity = activity;
        this.repo = appState;
        this.entity = mediaItem;
    }

    @Override // network.Callback
    public final void onResponse(Call<ItemDetails> call, Response<ItemDetails> apiResponse) {
        ItemDetails details = apiResponse.body();
        if (details != null && details.getItem() != null) {
            Logger.debug(" <<< getItemDetails status " + details.getStatus() + " in (ms): " + (System.currentTimeMillis() - this.startTime) + " >>>");
            Activity activity = this.activity;
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            MediaItem item = details.getItem();
            PlayerSettings settings = this.repo.buildPlayerSettings(item, this.season, this.episode, this.video, sharedPreferences);
            String url = settings.getDownloadUrl();
            String name = settings.getDownloadName();
            String resolution = settings.getDownloadQuality();
            String poster = settings.getPosterUrl();
            MediaItem entity = this.entity;
            // isSeries is checked on the item passed to the constructor, not on the item in the
            // response.
            String series = PlayerUtils.isSeries(entity) ? entity.getTitle() : null;
            // The last argument is always null here.
            PlayerUtils.startDownload(activity, name, url, resolution, poster, series, null);
        }
    }

    @Override // network.Callback
    public final void onFailure(Call<ItemDetails> call, Throwable th) {
        Logger.error(th.toString());
    }
}
