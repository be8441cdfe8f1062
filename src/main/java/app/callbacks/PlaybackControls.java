/*
 * setPlayer moves the single listener from the old player to the new one, makes it the click
 * listener of every button present, and refreshes each part of the controls. The update methods
 * also work with no player attached. updateProgress first removes any pending
 * updateProgressAction, then reposts it after 1000 ms while the player is playing; hide cancels
 * it. Skips and seeks go through the ControlDispatcher in dispatcher, which can be swapped because
 * the field is public and mutable.
 */
package app.callbacks;

import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.RepeatModeUtil;
import com.google.android.exoplayer2.util.Util;

import java.util.Formatter;
import java.util.Locale;

/**
 * The playback controls over a player (after ExoPlayer's control view): the buttons act through
 * a PlayerControlListener, and each player event refreshes the part of the controls it touches.
 * While playing, the position is refreshed every second.
 */
public final class PlaybackControls {
    public final View root;
    public Player player;
    public View nextButton, previousButton, fastForwardButton, rewindButton;
    public View playButton, pauseButton, repeatToggleButton, shuffleButton;
    public TextView positionView;
    /**
     * A value of 0 or less disables the fast-forward button in updateNavigation.
     */
    public int fastForwardMs = 15000;
    /**
     * A value of 0 or less disables the rewind button in updateNavigation.
     */
    public int rewindMs = 5000;
    /**
     * REPEAT_TOGGLE_MODE_NONE hides the repeat toggle in updateRepeatModeButton.
     */
    public int repeatModes = RepeatModeUtil.REPEAT_TOGGLE_MODE_NONE;
    public PlaybackPreparer prepareCallback;
    public ControlDispatcher dispatcher = new DefaultControlDispatcher();

    /**
     * The same listener object receives both player events and button clicks.
     */
    private final PlayerControlListener listener = new PlayerControlListener(this);
    /**
     * Posted by updateProgress and removed again by updateProgress and hide.
     */
    private final ActionRunnable updateProgressAction = new ActionRunnable(this, 0);
    private final StringBuilder text = new StringBuilder();
    /**
     * The formatter writes into text, which both getStringForTime calls reuse. Each call's String
     * is taken out before the next call reuses the buffer.
     */
    private final Formatter formatter = new Formatter(text, Locale.getDefault());

    public PlaybackControls(View root) {
        this.root = root;
    }

    /** Attaches the controls to a player (or detaches them, with null). */
    public void setPlayer(Player newPlayer) {
        // Detaching first stops the previous player from calling back into these controls.
        if (player != null) player.removeListener(listener);
        player = newPlayer;
        if (player != null) player.addListener(listener);
        // Null entries are skipped, so a layout may leave out any button.
        for (View button : new View[] {nextButton, previousButton, fastForwardButton, rewindButton, playButton, pauseButton, repeatToggleButton, shuffleButton}) {
            if (button != null) button.setOnClickListener(listener);
        }
        updatePlayPauseButton();
        updateNavigation();
        updateRepeatModeButton();
        updateShuffleButton();
        updateTimeline();
    }

    public void hide() {
        root.removeCallbacks(updateProgressAction);
        root.setVisibility(View.GONE);
    }

    public void updatePlayPauseButton() {
        // Buffering with playWhenReady counts as playing, so pause is shown. Ended and idle count
        // as stopped even when playWhenReady is set.
        boolean playing = player != null && player.getPlaybackState() != Player.STATE_ENDED
                && player.getPlaybackState() != Player.STATE_IDLE && player.getPlayWhenReady();
        if (playButton != null) playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        if (pauseButton != null) pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    public void updateNavigation() {
        boolean seekable = player != null && player.isCurrentWindowSeekable();
        // Previous is enabled when there is an earlier window or the current window is seekable.
        enable(previousButton, player != null && (player.hasPrevious() || seekable));
        enable(nextButton, player != null && player.hasNext());
        enable(fastForwardButton, seekable && fastForwardMs > 0);
        enable(rewindButton, seekable && rewindMs > 0);
    }

    public void updateTimeline() {
        updateProgress();
    }

    public void updateRepeatModeButton() {
        if (repeatToggleButton == null) return;
        // Visibility depends only on the allowed modes. Activated shows whether the player is
        // currently repeating.
        repeatToggleButton.setVisibility(repeatModes == RepeatModeUtil.REPEAT_TOGGLE_MODE_NONE ? View.GONE : View.VISIBLE);
        repeatToggleButton.setActivated(player != null && player.getRepeatMode() != Player.REPEAT_MODE_OFF);
    }

    public void updateShuffleButton() {
        if (shuffleButton != null) shuffleButton.setActivated(player != null && player.getShuffleModeEnabled());
    }

    /** Shows "position / duration" and, while the player plays, comes back in a second. */
    public void updateProgress() {
        // Removing first keeps at most one pending refresh, however often this is called.
        root.removeCallbacks(updateProgressAction);
        if (player == null) return;
        if (positionView != null) {
            long duration = player.getDuration();
            // For example, position 65000 ms with duration 3600000 ms shows "01:05 / 1:00:00".
            // With an unset duration, only "01:05" is shown.
            positionView.setText(Util.getStringForTime(text, formatter, player.getCurrentPosition())
                    + (duration == C.TIME_UNSET ? "" : " / " + Util.getStringForTime(text, formatter, duration)));
        }
        // When paused, nothing is reposted, and the position stays as it is until the next call.
        if (player.isPlaying()) root.postDelayed(updateProgressAction, 1000);
    }

    public void next(Player player) {
        dispatcher.dispatchNext(player);
    }

    public void previous(Player player) {
        dispatcher.dispatchPrevious(player);
    }

    /** Seeks by offsetMs within the current item, kept inside 0..duration. */
    public void seekBy(Player player, long offsetMs) {
        // For example, position 3000 with offset -5000 gives -2000, which is clamped to 0.
        // Position 100000 with offset 15000 and duration 110000 is clamped to 110000.
        long position = player.getCurrentPosition() + offsetMs;
        long duration = player.getDuration();
        // With an unknown duration, only the lower bound of 0 applies.
        if (duration != C.TIME_UNSET) position = Math.min(position, duration);
        seekTo(player, player.getCurrentWindowIndex(), Math.max(position, 0));
    }

    public void seekTo(Player player, int windowIndex, long positionMs) {
        dispatcher.dispatchSeekTo(player, windowIndex, positionMs);
    }

    private static void enable(View view, boolean enabled) {
        if (view == null) return;
        view.setEnabled(enabled);
        // Disabled buttons stay visible but are dimmed to a third of their opacity.
        view.setAlpha(enabled ? 1f : 0.33f);
    }
}
