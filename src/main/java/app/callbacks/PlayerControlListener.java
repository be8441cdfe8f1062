package app.callbacks;

import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;

import app.dispatch.DirectActionDispatcher;
import app.playback.SeekablePlayer;
import app.player.ActionDispatcher;
import app.player.MediaTimeline;
import app.player.PlaybackSettings;
import app.player.PlayerEventListener;
import app.player.PlayerHandle;
import app.player.PrepareCallback;
import app.region.Country;
import app.tracks.TrackGroups;

import watch.kino.activity.PlayerActivity;

/**
 * Event callbacks refresh only the parts of the controls each event can affect; the empty ones
 * ignore their event.
 */
public final class PlayerControlListener implements PlayerEventListener, android.view.View.OnClickListener {
    public final PlaybackControls owner;

    public PlayerControlListener(final PlaybackControls owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChanged(final int n, final boolean b) {
        owner.updatePlayPauseButton();
        owner.updateProgress();
    }

    @Override
    public void onPlayingChanged(final boolean b) {
        owner.updateProgress();
    }

    @Override
    public void onTracksChanged(final TrackGroups w, final Country country) {
    }

    @Override
    public void onPlaybackSuppressionChanged(final int n) {
    }

    @Override
    public void onLoadingChanged(final boolean b) {
    }

    @Override
    public void onPositionDiscontinuity(final int n) {
        owner.updateNavigation();
        owner.updateTimeline();
    }

    @Override
    public void onRepeatModeChanged(final int n) {
        owner.updateRepeatModeButton();
        owner.updateNavigation();
    }

    @Override
    public void onPlayerError(final com.google.android.exoplayer2.ExoPlaybackException ex) {
    }

    @Override
    public void onTimelineChanged(final MediaTimeline timeline, final int n) {
        owner.updateNavigation();
        owner.updateTimeline();
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onPlaybackSettingsChanged(final PlaybackSettings settings) {
    }

    @Override
    public void onClick(final View view) {
        final PlaybackControls owner = this.owner;
        final PlayerHandle player = owner.player;
        // With no player attached, every click is ignored.
        if (player == null) {
            return;
        }
        // Buttons are matched by reference and only the first match acts.
        if (owner.nextButton == view) {
            owner.next(player);
        }
        else if (owner.previousButton == view) {
            owner.previous(player);
        }
        else if (owner.fastForwardButton == view) {
            final SeekablePlayer b = (SeekablePlayer)player;
            if (!b.isSeekable()) {
                return;
            }
            final int fastForwardMs = owner.fastForwardMs;
            // A zero or negative step turns the button into a no-op, as does a player that is not
            // seekable.
            if (fastForwardMs <= 0) {
                return;
            }
            owner.seekBy(b, fastForwardMs);
        }
        else if (owner.rewindButton == view) {
            final SeekablePlayer b2 = (SeekablePlayer)player;
            if (!b2.isSeekable()) {
                return;
            }
            final int rewindMs = owner.rewindMs;
            if (rewindMs <= 0) {
                return;
            }
            // The rewind step is negated, e.g. rewindMs 5000 seeks by -5000.
            owner.seekBy(b2, -rewindMs);
        }
        else if (owner.playButton == view) {
            // State 1 asks the callback to prepare and state 4 reseeks the current index; play is
            // requested in every state.
            if (player.getState() == 1) {
                final PrepareCallback mActivity = owner.prepareCallback;
                if (mActivity != null) {
                    ((PlayerActivity)mActivity).preparePlayback();
                }
            }
            else if (player.getState() == 4) {
                owner.seekTo(player, player.getCurrentIndex(), -9223372036854775807L);
            }
            ((DirectActionDispatcher)owner.dispatcher).getClass();
            player.setPlaying(true);
        }
        else if (owner.pauseButton == view) {
            ((DirectActionDispatcher)owner.dispatcher).getClass();
            player.setPlaying(false);
        }
        else if (owner.repeatToggleButton == view) {
            final ActionDispatcher dispatcher = owner.dispatcher;
            final int mode = player.getRepeatMode();
            final int enabledModes = owner.repeatModes;
            final int n = 2;
            int nextMode = mode;
            // Step to the next mode (mod 3) that is 0 or enabled in the bit flags.
            for (int i = 1; i <= n; ++i) {
                final int candidate = (mode + i) % 3;
                if (candidate == 0) {
                    nextMode = candidate;
                    break;
                }
                allowed: {
                    if (candidate != 1) {
                        if (candidate == 2 && (enabledModes & 0x2) != 0x0) {
                            break allowed;
                        }
                    }
                    else if ((enabledModes & 0x1) != 0x0) {
                        break allowed;
                    }
                    continue;
                }
                nextMode = candidate;
                break;
            }
            ((DirectActionDispatcher)dispatcher).getClass();
            player.setRepeatMode(nextMode);
        }
        else if (owner.shuffleButton == view) {
            final ActionDispatcher dispatcher = owner.dispatcher;
            // Toggles the current shuffle flag.
            final boolean shuffle = player.getShuffleEnabled() ^ true;
            ((DirectActionDispatcher)dispatcher).getClass();
            player.setShuffleEnabled(shuffle);
        }
    }

    @Override
    public void onShuffleModeChanged(final boolean b) {
        owner.updateShuffleButton();
        owner.updateNavigation();
    }
}
