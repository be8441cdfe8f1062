/*
 * Routes playback errors shown by the player view to the activity's static message builder.
 */
package listeners;

import android.util.Pair;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.util.ErrorMessageProvider;

import watch.kino.activity.PlayerActivity;

/**
 * Gives the player view the screen's text for a playback error.
 */
public final class PlayerErrorProvider implements ErrorMessageProvider<ExoPlaybackException> {
    public final PlayerActivity activity;

    public PlayerErrorProvider(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
        // The pair's first element is the error code, here always 0; the text comes from
        // PlayerActivity.getErrorMessage.
        return Pair.create(0, PlayerActivity.getErrorMessage(activity, e));
    }
}
