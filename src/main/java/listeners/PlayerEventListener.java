/*
 * Reacts to player callbacks for the player activity by driving its loading indicator, controls,
 * screen-on flag, seen marks and error recovery. The listener keeps no state of its own. Every
 * handler reads and writes fields of the one activity it was built with, such as player,
 * trackSelector, savedPosition, currentIndex, audioRestartCount and hasError. Errors pass through
 * staged recovery in onPlayerError: a restart at the default position when behind the live window,
 * a restart after decoder failures, a bounded number of restarts after audio output failures,
 * track overrides for failed audio or subtitle loads, and finally a retry-or-exit dialog. The
 * dialog's buttons come back through onConfirm and onCancel.
 */
package listeners;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.HttpDataSource.InvalidResponseCodeException;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;
import com.tubitv.ui.TubiLoadingView;

import java.io.IOException;
import java.lang.ref.Reference;
import java.util.Objects;

import app.net.SilentCallback;
import app.player.track.AdaptiveTrackSelection;
import logging.Logger;
import tracking.Subscriptions;
import app.ui3.AppUtils;
import app.ui3.DialogCallback;
import app.ui3.Dialogs;
import app.ui3.PlayerUtils;
import watch.kino.App;
import watch.kino.R;
import watch.kino.activity.PlayerActivity;
import watch.kino.api.ApiInterface;
import watch.kino.model.AppState;
import watch.kino.model.MediaItem;
import watch.kino.model.PlayerSettings;
import watch.kino.model.Playlist;
import watch.kino.model.PlaylistEntry;

public final class PlayerEventListener implements DialogCallback, Player.EventListener {
    /**
     * Activity whose player this listener is attached to; every callback below works directly on
     * its fields.
     */
    public final PlayerActivity activity;

    public PlayerEventListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // Passes ExoPlayer's actual playing flag to the activity's session state, independent of
        // the play-when-ready request.
        activity.updateSessionState(isPlaying);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The three checks below are not exclusive. A STATE_READY event with playWhenReady false
        // runs the non-buffering branch, then the pause branch, then the ready branch, all in one
        // call.
        final PlayerActivity playerActivity = this.activity;
        if (playbackState == Player.STATE_BUFFERING) {

            long position = playerActivity.player.getBufferedPosition();
            long duration = playerActivity.player.getDuration();
            int percents = 0;
            // A percentage is computed only when both times are known, and a zero duration counts
            // as 100 to avoid dividing by zero. Example: 30000 ms buffered of 120000 ms gives 25,
            // and a buffered position past the duration is clamped to 100.
            if (position != C.TIME_UNSET && duration != C.TIME_UNSET) {
                percents = (duration == 0) ? 100 :
                        Util.constrainValue((int) (position * 100 / duration), 0, 100);

            }
            // The percentage is only logged; it does not affect the indicator.
            Logger.d("Beffering pos: " + position + " %: " + percents);

            TubiLoadingView loadingView = playerActivity.loadingView;
            // The shown flag guards against restarting the fade animation on every buffering callback;
            // visibility is set again afterwards, whatever the flag.
            if (!loadingView.shown) {
                loadingView.fadeIn.setDuration(loadingView.fadeDurationMs);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startAnimation(loadingView.fadeIn);
                loadingView.shown = true;
            }
            playerActivity.loadingView.setVisibility(View.VISIBLE);

        } else {
            // Every state other than buffering (idle, ready or ended) lands here, so each of them
            // keeps the screen on, hides the indicator and refreshes the controls.
            Logger.d("Playing...");

            playerActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            TubiLoadingView loadingView = playerActivity.loadingView;
            // Clears the fade-in started while buffering so the animation does not keep running
            // after the view is hidden.
            if (loadingView.shown) {
                loadingView.clearAnimation();
                loadingView.setVisibility(View.GONE);
                loadingView.shown = false;
            }
            // Final visibility is INVISIBLE whatever the flag, so the view keeps its layout space;
            // GONE above is only transient.
            playerActivity.loadingView.setVisibility(View.INVISIBLE);
            playerActivity.onPlaybackStarted();
            playerActivity.updateControls(false);
            playerActivity.updatePlayButton();
        }

        // Ready but paused: lets the screen turn off again, undoing the keep-screen-on flag that
        // the branch above added earlier in this same call.
        if (!playWhenReady && playbackState == Player.STATE_READY) {
            Logger.d("Pause");
            playerActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            playerActivity.updateControls(false);
            playerActivity.onPlaybackPaused();
        }

        if (playbackState == Player.STATE_ENDED) {
            final long position = playerActivity.player.getCurrentPosition();
            final long duration = playerActivity.player.getDuration();
            Logger.d("Player.STATE_ENDED. position = %s, duration = %s", position, duration);

            String result;
            // An end before a known duration is treated as abnormal and reported as "error".
            // Examples are position 50000 of duration 60000, a duration of 0, or an unset
            // duration, since C.TIME_UNSET is negative.
            if (duration <= 0 || position < duration) {

                result = "error";
            } else {
                PlayerActivity.animateVisibility(playerActivity.bottomControls, true);

                // Only non-trailer content is marked seen. The item comes from the view model
                // state, with a fallback to the player settings' item details when the state has
                // no media item.
                if (!playerActivity.isTrailerContent()) {
                    if (playerActivity.viewModel != null) {
                        if (playerActivity.viewModel.state != null) {
                            MediaItem movie = playerActivity.viewModel.state.getMediaItem();
                            if (movie == null && playerActivity.viewModel.state.getPlayerSettings() != null
                                    && playerActivity.viewModel.state.getPlayerSettings().getItemDetails() != null) {
                                movie = playerActivity.viewModel.state.getPlayerSettings().getItemDetails().getItem();
                            }
                            if (movie != null) {
                                Subscriptions.markSeen(playerActivity, movie.getId());
                            }
                        }
                    }
                }
                result = "playback_completion";
            }

            Logger.d("Player.STATE_ENDED result %s", result);
            // Hands the outcome string to the activity, which closes out playback with it.
            playerActivity.finishPlayback(result);

        }
        if (playbackState == Player.STATE_READY) {
            Logger.d("Player.STATE_READY");

            // Reaching ready resets the audio-failure restart budget used in onPlayerError, so its
            // limit of three applies to each streak of failures, not to the whole session.
            playerActivity.audioRestartCount = 0;
            Object currentManifest = playerActivity.player.getCurrentManifest();
            // The HLS manifest is only checked and logged here.
            HlsManifest manifest = currentManifest instanceof HlsManifest ? (HlsManifest) currentManifest : null;
            if (manifest != null) {
                Logger.d("HLS manifest is ready ");
            }
        }
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int reason) {


    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Tries the recoveries in a fixed order and returns at the first one that applies. Only
        // when none applies does it save the resume point and show the retry dialog.
        final String localizedMessage = error.getLocalizedMessage();
        Logger.e("onPlayerError: %s", localizedMessage);

        final PlayerActivity playerActivity = this.activity;

        // The position is saved only when it is nonzero, so a failure right at the start keeps an
        // earlier saved position.
        if (playerActivity.player != null && playerActivity.player.getCurrentPosition() != 0) {
            playerActivity.savedPosition = playerActivity.player.getCurrentPosition();
            playerActivity.currentIndex = playerActivity.player.getCurrentWindowIndex();
            if (AppUtils.isTelevision(playerActivity.getApplicationContext())) {

                playerActivity.updateControls(true);
            }
        }
        String message = PlayerActivity.getErrorMessage(playerActivity, error);
        playerActivity.hasError = true;

        if (error.type == ExoPlaybackException.TYPE_SOURCE) {
            Assertions.checkState(error.type == ExoPlaybackException.TYPE_SOURCE);
            Throwable sourceError = error.getSourceException();
            Objects.requireNonNull(sourceError);
            // Walks the cause chain of the source exception. A behind-live-window error anywhere
            // in it restarts the player at the default window and position instead of reporting an
            // error.
            for (Throwable e = (IOException) sourceError; e != null; e = e.getCause()) {
                if (e instanceof BehindLiveWindowException) {
                    // Fell behind the live window: restart at the default position
                    playerActivity.windowIndex = C.INDEX_UNSET;
                    playerActivity.playbackPosition = C.TIME_UNSET;
                    playerActivity.initializePlayer();
                    return;
                }
            }
        }

        // Decoder failures are recognised by message prefix anywhere in the cause chain. The first
        // match posts a restart to the UI handler instead of restarting inside this callback.
        Throwable e = error;
        while (e != null) {
            String m = e.getMessage();
            if (m != null) {
                boolean broken = false;
                if (m.startsWith("Buffer too small")) {
                    broken = true;
                } else if (m.startsWith("Invalid to call at Released state; only valid in executing state")) {
                    broken = true;
                }
                if (broken) {
                    Format format;
                    // The resolution is capped only when the current video exceeds 1280 wide or
                    // 720 high. For example, 1920x1080 is capped but 1280x720 is not; in the
                    // second case the player restarts with unchanged settings.
                    if (playerActivity.player != null && playerActivity.trackSelector != null
                            && (format = playerActivity.player.getVideoFormat()) != null && (format.width > 1280 || format.height > 720)) {
                        // Limit the video size to 720p before restarting
                        DefaultTrackSelector.Parameters parameters = playerActivity.trackSelector.getParameters();
                        // The builder copies the overrides and disabled flags, so the new parameters
                        // do not share mutable maps with the ones being replaced.
                        playerActivity.trackSelector.setParameters(parameters.buildUpon().setMaxVideoSize(1280, 720));
                        PlayerActivity.showToast(playerActivity, "Ошибка декодера. Снижаем качество до 720p и перезапускаем плеер…");
                    } else {
                        PlayerActivity.showToast(playerActivity, "Ошибка декодера. Перезапускаем плеер…");
                    }
                    playerActivity.uiHandler.post(new PlayerRestartRunnable(playerActivity, 1));
                    return;
                }
            }
            e = e.getCause();
        }


        // Audio output failures get at most three delayed restarts, and the counter is reset in
        // onPlayerStateChanged at STATE_READY. Once the budget is used, the break ends the search
        // at the first matching cause, and handling falls through to the generic path.
        e = error;
        while (e != null) {
            String m = e.getMessage();
            if (m != null && (m.startsWith("AudioTrack write failed") || m.startsWith("AudioTrack init failed"))) {
                if (playerActivity.audioRestartCount < 3) {
                    Logger.w("AudioTrack dead object, restarting player (%d/%d)", ++playerActivity.audioRestartCount, 3);
                    if (playerActivity.player != null) {
                        // Both values are clamped to zero so a negative position or an unset
                        // window index is never saved as the resume point.
                        playerActivity.savedPosition = Math.max(0, playerActivity.player.getCurrentPosition());
                        playerActivity.currentIndex = Math.max(0, playerActivity.player.getCurrentWindowIndex());
                    }
                    PlayerActivity.showToast(playerActivity, "Ошибка аудиовыхода. Перезапускаем плеер" + "…");
                    // Unlike the decoder case, this restart is delayed by 700 ms instead of being
                    // posted immediately.
                    playerActivity.uiHandler.postDelayed(new PlayerRestartRunnable(playerActivity, 0), 700);
                    return;

                }
                break;
            }
            e = e.getCause();
        }


        Logger.e(
                "Player error: %s",

                message);
        boolean audio = false, subs = false;
        int audioTrackIndex = 0;
        // From here on, player and trackSelector are dereferenced without null checks, so this
        // path needs both to exist.
        Object currentManifest = playerActivity.player.getCurrentManifest();
        HlsManifest manifest = currentManifest instanceof HlsManifest ? (HlsManifest) currentManifest : null;
        // The URL of an HTTP error response is matched by substring against each audio and
        // subtitle rendition URL in the HLS master playlist, to find which kind of track failed to
        // load.
        if (error.getCause() instanceof InvalidResponseCodeException) {

            String url = ((InvalidResponseCodeException) error.getCause()).dataSpec.uri.toString();

            if (manifest != null && url != null) {
                HlsMasterPlaylist playlist = manifest.masterPlaylist;

                // First pass: a matching rendition whose format label contains AC3 gets its own
                // message and marks the failure as audio.
                for (HlsMasterPlaylist.Rendition v : playlist.audios) {
                    if (v.url != null && !TextUtils.isEmpty(v.url.toString()) && !TextUtils.isEmpty(url) && url.contains(v.url.toString())) {


                        if (!TextUtils.isEmpty(v.format.label) && v.format.label.contains("AC3")) {
                            PlayerActivity.showToast(playerActivity, playerActivity.getString(R.string.error_ac3_audio_load));
                            audio = true;
                        }

                    }
                }
                // Second pass, run only when no AC3 rendition matched, picks the audio track to
                // switch to. A failure of rendition 1 selects track 0, and a failure of any other
                // rendition selects track 1. When several renditions match, the last one decides.
                if (!audio) {

                    int i = 0;
                    for (HlsMasterPlaylist.Rendition v : playlist.audios) {
                        if (v.url != null && !TextUtils.isEmpty(v.url.toString()) && !TextUtils.isEmpty(url) && url.contains(v.url.toString())) {


                            if (i == 1) {

                                audioTrackIndex = 0;
                            } else {
                                audioTrackIndex = 1;
                            }
                            PlayerActivity.showToast(playerActivity, playerActivity.getString(R.string.error_audio_load));

                            audio = true;
                        }
                        i++;
                    }
                }

                // Subtitle renditions are checked separately from the audio checks, so one error
                // can set both flags.
                for (HlsMasterPlaylist.Rendition v : playlist.subtitles) {
                    if (v.url != null && !TextUtils.isEmpty(v.url.toString()) && !TextUtils.isEmpty(url) && url.contains(v.url.toString())) {

                        PlayerActivity.showToast(playerActivity, playerActivity.getString(R.string.error_subtitles_load));
                        subs = true;
                    }

                }
            }

        }

        if (error.getCause() instanceof DecoderInitializationException) {
            DecoderInitializationException cause = (DecoderInitializationException) error.getCause();
            // An AC3 decoder that could not be initialised and has no codec info also counts as an
            // audio failure, which triggers the override below.
            if (cause.codecInfo == null && "audio/ac3".equals(cause.mimeType)) {
                PlayerActivity.showToast(playerActivity, playerActivity.getString(R.string.error_ac3_decoder));
                audio = true;
            }
        }


        boolean retry = false;
        // Works on the first renderer, in renderer order, whose type matches a flagged failure,
        // then stops. An audio renderer is enabled with an override to group 0 at audioTrackIndex,
        // and a text renderer is only enabled.
        if (audio || subs) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = playerActivity.trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                for (int renderer = 0; renderer < mappedTrackInfo.getRendererCount(); renderer++) {
                    TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(renderer);
                    if (audio && playerActivity.player.getRendererType(renderer) == C.TRACK_TYPE_AUDIO) {
                        DefaultTrackSelector.ParametersBuilder parameters = playerActivity.trackSelector.buildUponParameters();
                        parameters.setRendererDisabled(renderer, false);
                        DefaultTrackSelector.SelectionOverride selectionOverride = new DefaultTrackSelector.SelectionOverride(0, audioTrackIndex);
                        parameters.setSelectionOverride(renderer, trackGroups, selectionOverride);

                        playerActivity.trackSelector.setParameters(parameters);

                        retry = true;
                        break;
                    } else if (subs && playerActivity.player.getRendererType(renderer) == C.TRACK_TYPE_TEXT) {
                        DefaultTrackSelector.ParametersBuilder parameters = playerActivity.trackSelector.buildUponParameters();
                        parameters.setRendererDisabled(renderer, false);
                        playerActivity.trackSelector.setParameters(parameters);

                        retry = true;
                        break;
                    }
                }
            }
        }

        // Forget the saved track choices for this movie
        int movieId = playerActivity.currentItemId();
        // This clearing happens on every error that gets this far, whether or not a retry follows,
        // and it also blanks the selector's preferred audio and text IDs.
        playerActivity.getSharedPreferences("movie_tracks_" + movieId, Context.MODE_PRIVATE).edit().putString("audio", "").apply();
        playerActivity.getSharedPreferences("movie_tracks_" + movieId, Context.MODE_PRIVATE).edit().putString("cc", "").apply();
        playerActivity.trackSelector.preferredAudioId = "";
        playerActivity.trackSelector.preferredTextId = "";
        if (retry) {
            // With an override applied, the player is rebuilt at once and no dialog is shown.
            playerActivity.initializePlayer();
            return;
        }


        // Records where to resume if the user chooses retry; onConfirm overwrites these values
        // again when the player still exists.
        playerActivity.windowIndex = Math.max(0, playerActivity.player.getCurrentWindowIndex());
        playerActivity.playbackPosition = Math.max(0, playerActivity.player.getCurrentPosition());

        playerActivity.updateTrackButtons();
        PlayerActivity.animateVisibility(playerActivity.bottomControls, true);


        // The dialog is skipped while the activity is finishing or destroyed. Its callback is a
        // new listener for the same activity, so the retry and exit buttons act on that activity.
        if (!playerActivity.isFinishing() && !playerActivity.isDestroyed()) {
            Dialogs.show(playerActivity, "Ошибка воспроизведения", message,
                    "Повторить", "Выйти", true, new PlayerEventListener(playerActivity));
        }
    }

    @Override
    public void onCancel() {
        // Exit button of the error dialog: closes the player activity.
        activity.finish();

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleEnabled) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // A seek resets the bitrate meter and the adaptive track selection it references. Any
        // change of window index is then handled as a move to another playlist entry.
        final PlayerActivity playerActivity = this.activity;
        Logger.d("onPositionDiscontinuity - reason %s", reason);
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            if (playerActivity.bitrateMeter != null) {
                playerActivity.bitrateMeter.resetOnSeek();
                // The meter holds the track selection through a reference. A null or cleared
                // reference means there is no selection to reset.
                Reference selectionRef = playerActivity.bitrateMeter.playerRef;
                AdaptiveTrackSelection selection = selectionRef != null
                        ? (AdaptiveTrackSelection) selectionRef.get() : null;
                if (selection != null) {
                    selection.resetOnSeek();
                }
            }
        }
        if (playerActivity.player != null) {
            int newIndex = playerActivity.player.getCurrentWindowIndex();
            if (newIndex != playerActivity.currentIndex) {
                Logger.d("New video index = %s", newIndex);



                // Requires the view model state's player settings and playlist, and requires
                // newIndex to be within the playlist's items.
                Playlist playlist = playerActivity.viewModel.state.getPlayerSettings().getPlaylist();
                String newTitle = playlist.getItems().get(newIndex).getTitle();



                playerActivity.titleView.setText(newTitle);
                // currentIndex of -1 means no previous entry. Otherwise the previous entry is
                // marked seen locally and reported as watched to the API: a series by season and
                // episode, a film by video id. The request is queued without waiting for its
                // result.
                if (playerActivity.currentIndex != -1 && playerActivity.currentIndex < playlist.getItems().size()) {
                    PlaylistEntry oldEpisode = playlist.getItems().get(playerActivity.currentIndex);
                    int movieId = playerActivity.currentItemId();
                    Logger.d("setSeen...");
                    Subscriptions.markSeen(App.instance, movieId);
                    AppState appState = App.getSettings();
                    MediaItem detailedMovie = appState.getMediaItem();
                    PlayerSettings playerSettings = appState.getPlayerSettings();

                    if (detailedMovie != null && playerSettings != null) {
                        boolean isTvSeries = PlayerUtils.isSeries(detailedMovie);

                        final ApiInterface apiInterface = App.getApi();

                        (isTvSeries
                                ?
                                apiInterface.toggleWatchingInfoSerialVideo(detailedMovie.getId(),
                                        oldEpisode.getSeason(), oldEpisode.getEpisode(), 1)
                                : apiInterface.toggleWatchingInfoVideo(detailedMovie.getId(),
                                oldEpisode.getVideoId(), 1))
                                .enqueue(new SilentCallback(18));
                    }
                }
                // An automatic advance to a later entry in a non-continuous playlist pauses
                // playback and shows the controls. Seeks, manual moves and continuous playlists
                // keep playing.
                if (newIndex > playerActivity.currentIndex && playerActivity.currentIndex != -1 && !playlist.isContinuous() && reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {

                    playerActivity.player.setPlayWhenReady(false);
                    PlayerActivity.animateVisibility(playerActivity.bottomControls, true);
                    playerActivity.playerView.showController();


                    PlayerActivity.showToast(playerActivity, playerActivity.getString(R.string.playlist_paused));
                }
                // Updated last so that every check above compares against the previous entry.
                playerActivity.currentIndex = newIndex;
            }
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onConfirm() {
        // Retry button of the error dialog: clears the error flag, records the current window and
        // position clamped to zero, then rebuilds the player.
        activity.hasError = false;
        if (activity.player != null) {
            activity.windowIndex = Math.max(0, activity.player.getCurrentWindowIndex());
            activity.playbackPosition = Math.max(0, activity.player.getCurrentPosition());

        }

        activity.initializePlayer();
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        final PlayerActivity playerActivity = this.activity;

        // Track buttons refresh on every call. Unsupported-track warnings show only when the group
        // array differs by identity from the last one stored, so the same tracks do not trigger
        // the messages again.
        playerActivity.updateTrackButtons();
        if (trackGroups != playerActivity.trackGroupArray) {
            MappingTrackSelector.MappedTrackInfo trackInfo = playerActivity.trackSelector.getCurrentMappedTrackInfo();
            if (trackInfo != null) {
                if (trackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                    PlayerActivity.showToast(playerActivity,
                            playerActivity.getString(R.string.error_unsupported_video));
                }
                if (trackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                    PlayerActivity.showToast(playerActivity,
                            playerActivity.getString(R.string.error_unsupported_audio));
                }
            }
            playerActivity.trackGroupArray = trackGroups;
        }
    }

    @Override
    public void onSeekProcessed() {
        // Does the same reset of the meter and adaptive selection as the seek branch of
        // onPositionDiscontinuity, so one seek can trigger the reset from both callbacks.
        Logger.d("onSeekProcessed");
        if (activity.bitrateMeter != null) {
            activity.bitrateMeter.resetOnSeek();
            Reference selectionRef = activity.bitrateMeter.playerRef;
            AdaptiveTrackSelection selection = selectionRef != null
                    ? (AdaptiveTrackSelection) selectionRef.get() : null;
            if (selection != null) {
                selection.resetOnSeek();
            }
        }
    }
}
