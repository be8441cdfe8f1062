/*
 * Connects a Player and a PlaybackControls owner in both directions. Player events call the
 * owner's update methods so buttons, navigation, timeline and progress redraw. Clicks are matched
 * by reference against the owner's button fields and turned into player calls such as seeks, play
 * and pause, and repeat and shuffle changes. The owner's player field is read on each click, and a
 * click with no player does nothing.
 */
package app.callbacks;

import android.view.View;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;

import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.util.RepeatModeUtil;

import watch.kino.activity.PlayerActivity;

public final class PlayerControlListener implements Player.EventListener, android.view.View.OnClickListener {
    public final PlaybackControls owner;

    public PlayerControlListener(final PlaybackControls owner) {
        this.owner = owner;
    }

    /**
     * Refreshes the play/pause button and the progress; neither argument is read.
     */
    public void onStateChanged(final int playbackState, final boolean playWhenReady) {
        owner.updatePlayPauseButton();
        owner.updateProgress();
    }

    public void onPlayingChanged(final boolean isPlaying) {
        owner.updateProgress();
    }

    @Override
    public void onTracksChanged(final TrackGroupArray trackGroups, final TrackSelectionArray trackSelections) {
    }

    public void onPlaybackSuppressionChanged(final int reason) {
    }

    @Override
    public void onLoadingChanged(final boolean isLoading) {
    }

    @Override
    public void onPositionDiscontinuity(final int reason) {
        // A discontinuity or timeline change can move the current window, so both the navigation
        // and the timeline display are refreshed.
        owner.updateNavigation();
        owner.updateTimeline();
    }

    @Override
    public void onRepeatModeChanged(final int repeatMode) {
        owner.updateRepeatModeButton();
        // Navigation is refreshed too, since the repeat mode decides whether a next or previous
        // window exists at the ends.
        owner.updateNavigation();
    }

    @Override
    public void onPlayerError(final com.google.android.exoplayer2.ExoPlaybackException ex) {
    }

    @Override
    public void onTimelineChanged(final Timeline timeline, final int reason) {
        owner.updateNavigation();
        owner.updateTimeline();
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onPlaybackParametersChanged(final PlaybackParameters playbackParameters) {
    }

    @Override
    public void onClick(final View view) {
        final PlaybackControls owner = this.owner;
        final Player player = owner.player;
        if (player == null) {
            return;
        }
        // Buttons are compared by reference, so only the owner's current button objects match, and
        // the first match wins.
        if (owner.nextButton == view) {
            owner.next(player);
        }
        else if (owner.previousButton == view) {
            owner.previous(player);
        }
        else if (owner.fastForwardButton == view) {
            // Skipped for a non-seekable window or a non-positive step; rewind negates its step,
            // so rewindMs 10000 seeks by -10000.
            if (!player.isCurrentWindowSeekable()) {
                return;
            }
            final int fastForwardMs = owner.fastForwardMs;
            if (fastForwardMs <= 0) {
                return;
            }
            owner.seekBy(player, fastForwardMs);
        }
        else if (owner.rewindButton == view) {
            if (!player.isCurrentWindowSeekable()) {
                return;
            }
            final int rewindMs = owner.rewindMs;
            if (rewindMs <= 0) {
                return;
            }
            owner.seekBy(player, -rewindMs);
        }
        else if (owner.playButton == view) {
            // An idle player is prepared first through the preparer, which must be a
            // PlayerActivity. An ended player is sent back to the current window with C.TIME_UNSET
            // as the position before play is requested.
            if (player.getPlaybackState() == Player.STATE_IDLE) {
                final PlaybackPreparer preparer = owner.prepareCallback;
                if (preparer != null) {
                    ((PlayerActivity)preparer).preparePlayback();
                }
            }
            else if (player.getPlaybackState() == Player.STATE_ENDED) {
                owner.seekTo(player, player.getCurrentWindowIndex(), C.TIME_UNSET);
            }
            ((DefaultControlDispatcher)owner.dispatcher).getClass();
            player.setPlayWhenReady(true);
        }
        else if (owner.pauseButton == view) {
            ((DefaultControlDispatcher)owner.dispatcher).getClass();
            player.setPlayWhenReady(false);
        }
        else if (owner.repeatToggleButton == view) {
            final ControlDispatcher dispatcher = owner.dispatcher;
            final int mode = player.getRepeatMode();
            final int enabledModes = owner.repeatModes;
            // n is 2, so only the two modes other than the current one are tried. Example: from
            // OFF with only REPEAT_TOGGLE_MODE_ALL set, ONE is skipped and ALL is chosen; from ALL
            // the first candidate is OFF; with no flags set, OFF stays OFF.
            final int n = 2;
            int nextMode = mode;
            // Step to the next mode (mod 3) that is 0 or enabled in the bit flags.
            for (int i = 1; i <= n; ++i) {
                final int candidate = (mode + i) % 3;
                if (candidate == Player.REPEAT_MODE_OFF) {
                    nextMode = candidate;
                    break;
                }
                allowed: {
                    if (candidate != Player.REPEAT_MODE_ONE) {
                        if (candidate == Player.REPEAT_MODE_ALL && (enabledModes & RepeatModeUtil.REPEAT_TOGGLE_MODE_ALL) != 0x0) {
                            break allowed;
                        }
                    }
                    else if ((enabledModes & RepeatModeUtil.REPEAT_TOGGLE_MODE_ONE) != 0x0) {
                        break allowed;
                    }
                    continue;
                }
                nextMode = candidate;
                break;
            }
            ((DefaultControlDispatcher)dispatcher).getClass();
            player.setRepeatMode(nextMode);
        }
        else if (owner.shuffleButton == view) {
            final ControlDispatcher dispatcher = owner.dispatcher;
            // Toggles from the player's current shuffle state, not from the button's look.
            final boolean shuffle = !player.getShuffleModeEnabled();
            ((DefaultControlDispatcher)dispatcher).getClass();
            player.setShuffleModeEnabled(shuffle);
        }
    }

    /**
     * Refreshes the shuffle button and navigation, as the shuffle order changes which windows come
     * next and previous.
     */
    public void onShuffleModeChanged(final boolean shuffleModeEnabled) {
        owner.updateShuffleButton();
        owner.updateNavigation();
    }

    // ExoPlayer 2.14 calls the three callbacks above by these names.
    @Override
    public void onPlayerStateChanged(final boolean playWhenReady, final int state) {
        // The arguments are swapped into onStateChanged's order: state first, then playWhenReady.
        onStateChanged(state, playWhenReady);
    }

    @Override
    public void onIsPlayingChanged(final boolean playing) {
        onPlayingChanged(playing);
    }

    @Override
    public void onShuffleModeEnabledChanged(final boolean enabled) {
        onShuffleModeChanged(enabled);
    }
}
