/*
 * Starts playback once item details arrive. The response item, and the player settings built for
 * the chosen season, episode and video, are stored in AppState. An intent is then built:
 * PlayerActivity when the internal player is chosen without a chooser, otherwise a view intent for
 * any video app, which is also logged as an analytics event. A non-empty stream URL is required;
 * without one an error dialog appears instead. If starting a player throws, a snackbar appears,
 * and a failed request is only logged.
 */
package app.ui3;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

import logging.Logger;
import watch.kino.R;
import watch.kino.activity.PlayerActivity;
import watch.kino.model.AppState;
import watch.kino.model.ItemDetails;
import watch.kino.model.MediaItem;
import watch.kino.model.PlayerSettings;

public final class PlaybackCallback implements Callback<ItemDetails> {
    public final Activity activity;
    public final MediaItem entity;
    public final SharedPreferences preferences;
    public final AppState repo;
    /**
     * Compared with "internal" to pick PlayerActivity; it must be non-null, because equals is
     * called on it.
     */
    public final String videoPlayer;
    public final long startTime;
    /**
     * When true, the external view intent is used even if the internal player is selected, and it
     * is wrapped in a system chooser.
     */
    public final boolean useChooser;
    public final int video;
    public final int season;
    public final int episode;

    public PlaybackCallback(long startTime, AppState appState, int season, int episode, int video, SharedPreferences sharedPreferences, String videoPlayer, boolean useChooser, Activity activity, MediaItem mediaItem) {
        this.startTime = startTime;
        this.repo = appState;
        this.season = season;
        this.episode = episode;
        this.video = video;
        this.preferences = sharedPreferences;
        this.videoPlayer = videoPlayer;
        this.useChooser = useChooser;
        this.activity = activity;
        this.entity = mediaItem;
    }

    @Override // network.Callback
    public final void onResponse(Call<ItemDetails> call, Response<ItemDetails> apiResponse) {
        ItemDetails details = apiResponse.body();
        // Starts as default settings, so the URL check below still runs when the body or its item
        // is missing.
        PlayerSettings settings = new PlayerSettings();
        if (details != null && details.getItem() != null) {
            Log.d("ItemUtility", " <<< getItemDetails status " + details.getStatus() + " in (ms): " + (System.currentTimeMillis() - this.startTime) + " >>>");
            MediaItem item = details.getItem();
            AppState repo = this.repo;
            settings = repo.buildPlayerSettings(item, this.season, this.episode, this.video, this.preferences);
            // AppState receives the item and its settings before any intent is sent.
            repo.setMediaItem(details.getItem());
            repo.setPlayerSettings(settings);
        }
        Activity activity = this.activity;
        // An empty getStreamUrl() means nothing can play, so the error dialog is shown instead.
        if (!settings.getStreamUrl().isEmpty()) {
            try {
                String title = settings.getTitle();
                String url = settings.getStreamUrl();
                int position = settings.getStartPosition();
                Logger.debug(title + " progress: " + position);
                boolean internal = this.videoPlayer.equals("internal");
                boolean chooser = this.useChooser;
                Intent intent;
                // For example, "internal" with useChooser false opens PlayerActivity; "internal"
                // with useChooser true, or any other player value, builds the external view
                // intent.
                if (internal && !chooser) {
                    intent = new Intent(activity, PlayerActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", this.entity.getId());
                    FirebaseAnalytics.getInstance(activity).logEvent("ExternalPlayer", bundle);
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                }
                intent.setDataAndType(Uri.parse(url), "video/*");
                intent.putExtra("position", position);
                intent.putExtra("title", title);
                intent.putExtra("return_result", true);
                intent.putExtra("from_start", false);
                // Subtitle extras are added only when getSubtitleUrl() is non-empty.
                if (!TextUtils.isEmpty(settings.getSubtitleUrl())) {
                    intent.putExtra("subtitles_location", Uri.parse(settings.getSubtitleUrl()));
                    intent.putExtra("subs.name", new String[]{"EN"});
                    intent.putExtra("subs", new Parcelable[]{Uri.parse(settings.getSubtitleUrl())});
                    intent.putExtra("subs.enable", new Parcelable[0]);
                }
                // The same title and start position are put again under further extra keys,
                // alongside the ones set above.
                intent.putExtra("forcename", title);
                intent.putExtra("startfrom", position);
                intent.putExtra("forceresume", true);
                intent.putExtra("name", title);
                intent.putExtra("directory", new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "kinowatch" + File.separator));
                // With a chooser, the wrapped intent is what gets started; request code 32769 is
                // used in both cases, so the result returns to this activity's onActivityResult.
                activity.startActivityForResult(chooser ? Intent.createChooser(intent, activity.getResources().getString(R.string.choose)) : intent, 32769);
                return;
            } catch (Exception e) {
                Snackbar.make(activity.findViewById(android.R.id.content), "Please install any video player (MX Player for example)!", Snackbar.LENGTH_SHORT).show();
                Logger.error("error: %s", e.getLocalizedMessage());
                return;
            }
        }
        // Reached only when the stream URL is empty; the dialog is skipped if the activity is
        // finishing.
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.error).setMessage(R.string.api_response_error).setPositiveButton("OK", null).show();
        }
    }

    @Override // network.Callback
    public final void onFailure(Call<ItemDetails> call, Throwable th) {
        // A network failure is only logged; the user sees no message.
        Logger.exception(th);
    }
}
