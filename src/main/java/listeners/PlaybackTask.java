/*
 * Turns the view model's playlist into one player source and starts it. A run is dropped if its
 * generation differs from the activity's. Otherwise one source is built per entry with a URL, and
 * several sources are wrapped in a concatenating source. Then a start window and position are
 * chosen, and the player is prepared, with play-when-ready taken from the activity's autoPlay
 * flag.
 */
package listeners;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import watch.kino.activity.PlayerActivity;
import watch.kino.model.PlayerSettings;
import watch.kino.model.Playlist;
import watch.kino.model.PlaylistEntry;

/**
 * Posted once the player is built (and the display mode settled, kind 1): sets the playlist's
 * sources on the player, restores the start window and position, and prepares it. A task from an
 * older generation (the player was released or another frame-rate switch began) does nothing.
 */
public final class PlaybackTask implements Runnable {
    public final int generation;
    public final int kind;
    public final PlayerActivity activity;

    public PlaybackTask(int generation, int kind, PlayerActivity activity) {
        this.generation = generation;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        PlayerActivity a = activity;
        // Clears the activity's reference if it points at this task, so the field no longer holds
        // a task that has already run.
        if (a.hideControlsTask == this) {
            a.hideControlsTask = null;
        }
        if (generation != a.generation || a.player == null || a.isFinishing()) {
            return;
        }
        PlayerSettings settings = a.viewModel.state.getPlayerSettings();
        Playlist playlist = settings != null ? settings.getPlaylist() : null;
        if (playlist == null || playlist.getItems().isEmpty()) {
            Logger.warn("nothing to play");
            return;
        }
        List<MediaSource> sources = new ArrayList<>();
        for (PlaylistEntry item : playlist.getItems()) {
            // Null entries and entries with an empty URL are skipped, so source indexes shift
            // against playlist indexes when any entry is dropped.
            if (item != null && !TextUtils.isEmpty(item.getUrl())) {
                sources.add(a.createMediaSource(Uri.parse(item.getUrl()), item.getStreamKeys()));
            }
        }
        if (sources.isEmpty()) {
            return;
        }
        MediaSource source = sources.size() == 1
                ? sources.get(0)
                : new ConcatenatingMediaSource(sources.toArray(new MediaSource[0]));

        boolean haveStartPosition = a.windowIndex != C.INDEX_UNSET;
        if (haveStartPosition) {
            a.player.seekTo(a.windowIndex, a.playbackPosition);
        } else {
            // The playlist's current index is clamped into the built sources: with 3 sources, 5
            // gives 2 and -1 gives 0. The entry's own start position is used only when clamping
            // left the index unchanged.
            int start = Math.max(0, Math.min(playlist.getCurrentIndex(), sources.size() - 1));
            // The position kept from this session, else the entry's start position (ms).
            long position = a.savedWindow == start && a.savedPosition > 0 ? a.savedPosition
                    : settings.getStartPosition() > 0 && start == playlist.getCurrentIndex() ? settings.getStartPosition()
                    : C.TIME_UNSET;
            a.player.seekTo(start, position);
            haveStartPosition = true;
        }
        a.player.setPlayWhenReady(a.autoPlay);
        // haveStartPosition is true on both branches by now, so resetPosition is false and the
        // window and position passed to seekTo above stay in force.
        a.player.setMediaSource(source, !haveStartPosition);
        a.player.prepare();
        if (a.playerView != null) {
            a.playerView.hideController();
        }
        a.updateTrackButtons();
    }
}
