/*
 * Handles a click on an episode entry. It closes the dialog held in the one-element dialogHolder,
 * if there is one. It then looks up the streams for the stored season and episode and asks the
 * DownloadHelper to download them under the pair's tag string. In seasonEpisode, first holds that
 * tag and second holds a Pair of season and episode numbers.
 */
package app.ui3;

import android.app.Activity;
import android.util.Pair;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import watch.kino.model.MediaItem;

public final class EpisodeClickListener implements View.OnClickListener {

    public final DownloadHelper controller;
    public final AlertDialog[] dialogHolder;
    public final MediaItem episode;
    public final Pair seasonEpisode;
    public final Activity activity;
    public final View anchorView;

    public EpisodeClickListener(DownloadHelper controller, AlertDialog[] dialogHolder, MediaItem episode, Pair seasonEpisode, Activity activity, View anchorView) {
        this.controller = controller;
        this.dialogHolder = dialogHolder;
        this.episode = episode;
        this.seasonEpisode = seasonEpisode;
        this.activity = activity;
        this.anchorView = anchorView;
    }

    @Override
    public final void onClick(View view) {
        DownloadHelper helper = this.controller;

        AlertDialog dialog;
        // The holder is read at click time, so it sees whatever dialog was stored in it after this
        // listener was built; null means there is nothing to dismiss.
        if ((dialog = this.dialogHolder[0]) != null) {
            dialog.dismiss();
        }

        // Unboxing casts: these values must be Integers, or the click throws ClassCastException.
        int season = (Integer) ((Pair) this.seasonEpisode.second).first;
        int episodeNumber = (Integer) ((Pair) this.seasonEpisode.second).second;
        MediaItem item = this.episode;
        List streams = PlayerUtils.getStreams(item, -1, season, episodeNumber);
        String tag = (String) this.seasonEpisode.first;
        Activity host = this.activity;
        View anchor = this.anchorView;
        // If no streams were found, downloadEpisode shows its video-not-found message instead of
        // downloading.
        helper.downloadEpisode(item, streams, tag, host, anchor);
    }
}
