/*
 * Dispatches a click on one of InfoActivity's action buttons by the action number fixed at
 * construction. Action 0 builds player settings from the item and the activity's linkTarget
 * season, episode and part, publishes them and the item through App.getSettings(), and then starts
 * either PlayerActivity or any app that views video. Action 1 builds trailer settings holding a
 * one-entry playlist and starts PlayerActivity. Action 2 hands off to PlayerUtils.loadBookmarks,
 * and any other value opens the item's IMDb page. Missing videos and failed launches are reported
 * to the user with a dialog or a snackbar rather than thrown.
 */
package listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

import state.Ref;
import logging.Logger;
import app.ui3.Dialogs;
import app.ui3.PlayerUtils;
import watch.kino.App;
import watch.kino.activity.InfoActivity;
import watch.kino.activity.PlayerActivity;
import watch.kino.model.MediaItem;
import watch.kino.model.PlayerSettings;
import watch.kino.model.Playlist;
import watch.kino.model.PlaylistEntry;

/**
 * Click listener for the InfoActivity action buttons, selected by {@code action}:
 * <ul>
 *   <li>0 — plays the video in the internal or an external player.</li>
 *   <li>1 — plays the trailer in {@link PlayerActivity}.</li>
 *   <li>2 — opens the bookmarks via {@link PlayerUtils}.</li>
 *   <li>others — open the IMDb page of the item.</li>
 * </ul>
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Read by every onClick call, so one instance always performs the same action.
     */
    public final int action;
    /**
     * Shared with the activity: loadStartTime drives the click throttle, linkTarget picks the
     * episode to play, and trailerButton, loadingIndicator, itemRef and needsRefresh serve action
     * 1.
     */
    public final InfoActivity activity;
    public final MediaItem item;

    public ActionClickListener(InfoActivity activity, MediaItem item, int action) {
        this.action = action;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                // loadStartTime is overwritten with the current time before the check, so even a
                // rejected click restarts the one-second window. For example, clicks at 4000 and
                // 4600 ms give an elapsed time of 600, so the second click is dropped and the
                // window now runs from 4600.
                long elapsed = System.currentTimeMillis() - activity.loadStartTime;
                long now = activity.loadStartTime = System.currentTimeMillis();
                if (elapsed < 1000 || now == 0) {
                    // double click trap
                    Logger.debug("Doble click trap ms: %s", elapsed);
                    break;
                }
                // Playback is attempted only when the item has videos or seasons; otherwise the
                // "no video" message at the end of this case is shown.
                if (item.getVideos().size() != 0 || item.getSeasons().size() != 0) {
                    // This first lookup only decides whether a stream link exists; an empty
                    // getStreamUrl() means the link came back empty.
                    PlayerSettings playerSettings = App.getSettings().buildPlayerSettings(item, activity.linkTarget.season, activity.linkTarget.episode, activity.linkTarget.part, PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext()));
                    // An empty stream URL skips all launching and leads to the empty-link message
                    // below.
                    if (!TextUtils.isEmpty(playerSettings.getStreamUrl())) {
                        App.getSettings().setPlayerSettings(playerSettings);
                        App.getSettings().setMediaItem(item);
                        final int season = activity.linkTarget.season;
                        final int episode = activity.linkTarget.episode;
                        final int part = activity.linkTarget.part;
                        // The settings are rebuilt here from the activity's default preferences
                        // and stored again, replacing the ones stored just above. The player type
                        // is read from the same preferences, with "internal" as the default.
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                        final String videoPlayerType = prefs.getString("video_palyer", "internal");
                        final PlayerSettings playerSettings2 = App.getSettings().buildPlayerSettings(item, season, episode, part, prefs);
                        App.getSettings().setMediaItem(item);
                        App.getSettings().setPlayerSettings(playerSettings2);
                        // getTitle() is used as the title, getStreamUrl() as the video URI and
                        // getStartPosition() as the start position.
                        final String title = playerSettings2.getTitle();
                        final String videoUrl = playerSettings2.getStreamUrl();
                        final int startPosition = playerSettings2.getStartPosition();
                        Logger.debug(title + " progress: " + startPosition);
                        Intent intent;
                        // Only the exact value "internal" selects PlayerActivity; any other stored
                        // value sends an ACTION_VIEW intent to whatever app resolves it.
                        if (videoPlayerType.equals("internal")) {
                            intent = new Intent(activity, PlayerActivity.class);
                        } else {
                            // Report the external player launch to analytics.
                            Bundle data = new Bundle();
                            data.putInt("id", item.getId());
                            FirebaseAnalytics.getInstance(activity).logEvent("ExternalPlayer", data);
                            Uri videoUri = Uri.parse(videoUrl);
                            intent = new Intent(Intent.ACTION_VIEW, videoUri);
                        }
                        intent.setDataAndType(Uri.parse(videoUrl), "video/*");
                        intent.putExtra("position", startPosition);
                        intent.putExtra("title", title);

                        intent.putExtra("return_result", true);
                        intent.putExtra("from_start", false);
                        // Subtitle extras are added only when getSubtitleUrl() is non-empty; that
                        // value is parsed as the subtitle URI.
                        if (!TextUtils.isEmpty(playerSettings2.getSubtitleUrl())) {
                            intent.putExtra("subtitles_location", Uri.parse(playerSettings2.getSubtitleUrl()));
                            intent.putExtra("subs.name", new String[]{"EN"});
                            intent.putExtra("subs", new Parcelable[]{Uri.parse(playerSettings2.getSubtitleUrl())});
                            intent.putExtra("subs.enable", new Parcelable[0]);
                        }
                        // The title and start position are repeated under further keys: the title
                        // also as forcename and name, and the position also as startfrom.
                        intent.putExtra("forcename", title);
                        intent.putExtra("startfrom", startPosition);
                        intent.putExtra("forceresume", true);

                        intent.putExtra("name", title);
                        // The directory extra is only a File path to a kinowatch folder under
                        // external storage; nothing is created here.
                        intent.putExtra("directory", new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "kinowatch" + File.separator));

                        try {
                            // Started for a result under request code 32769, so the player's
                            // return is delivered to the activity's result handling.
                            activity.startActivityForResult(intent, 32769);
                        } catch (Exception e) {
                            // startActivityForResult throws when no installed app can handle the
                            // intent. Any exception here is caught, shown as a snackbar and logged
                            // instead of propagating out of onClick.
                            Snackbar.make(activity.findViewById(android.R.id.content), "Please install any video player (MX Player for example)!", Snackbar.LENGTH_SHORT).show();
                            Logger.error("error: %s", e.getLocalizedMessage());
                        }
                        return;
                    }
                    // Reached when videos or seasons exist but the built stream URL is empty.
                    Dialogs.showMessage(activity, "Получена пустая ссылка на видео. Возможно, фильм находится в обработке или временно недоступен.");
                    return;
                }
                Dialogs.showMessage(activity, "Видео не обнаружено! Возможно, фильм находится в обработке.");
                return;
            case 1:
                activity.trailerButton.setEnabled(false);
                activity.loadingIndicator.smoothToShow();
                // getTrailer() must be non-null at this point. The URL comes from this listener's
                // item, while the settings below are built from itemRef's value.
                String link = item.getTrailer().getUrl();
                Logger.debug("Trailer link: %s", link);
                activity.trailerButton.setEnabled(true);
                activity.loadingIndicator.smoothToHide();
                Ref itemRef = activity.itemRef;
                // With no itemRef, nothing is launched and the click ends without a message.
                if (itemRef != null) {
                    MediaItem mediaItem = (MediaItem) itemRef.value;
                    // Trailer settings are built with -1 for season, episode and part and with no
                    // preferences, and they are stored before the playlist is attached. The intent
                    // below carries no URL, only the is_trailer flag.
                    PlayerSettings playerSettings3 = App.getSettings().buildPlayerSettings(mediaItem, -1, -1, -1, null);
                    playerSettings3.setTrailer(true);
                    App.getSettings().setPlayerSettings(playerSettings3);
                    final PlaylistEntry trailerData = new PlaylistEntry();
                    trailerData.setTrailer(true);
                    playerSettings3.setPlaylist(new Playlist(trailerData));
                    // The title is a fixed prefix followed by getName() of the trailer settings.
                    String title = "Трейлер " + playerSettings3.getName();
                    // Report the trailer launch to analytics.
                    Bundle data = new Bundle();
                    data.putInt("id", mediaItem.getId());
                    FirebaseAnalytics.getInstance(activity).logEvent("Trailer", data);
                    // URL and title are set after the Playlist is attached; the playlist
                    // holds the same PlaylistEntry object, so it sees these values.
                    trailerData.setUrl(link);
                    trailerData.setTitle(title);
                    activity.needsRefresh = true;
                    Intent intent = new Intent(activity, PlayerActivity.class);
                    intent.putExtra("is_trailer", true);
                    // Request code 1002 tells the trailer launch apart from the video launch
                    // (32769) when results come back to the activity.
                    activity.startActivityForResult(intent, 1002);
                    activity.trailerButton.setEnabled(true);
                    activity.loadingIndicator.smoothToHide();
                    return;
                }
                return;
            case 2:
                // Bookmark loading receives the activity's loading indicator and a
                // DetailsReloadCallback for the same activity and item.
                PlayerUtils.loadBookmarks(activity, item, activity.loadingIndicator, new DetailsReloadCallback(activity, item));
                return;
            default: {
                // open IMDB page
                Uri pageUri = Uri.parse("http://www.imdb.com/title/tt" + String.format("%07d", item.getImdb()));
                final Intent intent = new Intent(Intent.ACTION_VIEW, pageUri);
                try {
                    // A failure to start a viewer is caught, shown as a dialog and logged under
                    // the InfoActivity tag.
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Dialogs.showMessage(activity, "Ошибка просмотра ссылки!");
                    Log.e("InfoActivity", "error: " + e.getLocalizedMessage());
                }
            }
        }
    }
}
