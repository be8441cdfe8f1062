package listeners;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.WindowManager;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer$DecoderInitializationException;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.upstream.HttpDataSource$InvalidResponseCodeException;
import com.tubitv.ui.TubiLoadingView;

import java.io.IOException;
import java.lang.ref.Reference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.log.Logger;
import app.net.SilentCallback;
import app.player.track.BitrateTrackSelection;
import app.subscriptions.Subscriptions;
import app.ui3.AppUtils;
import app.ui3.DialogCallback;
import app.ui3.Dialogs;
import app.ui3.PlayerUtils;
import watch.kino.App;
import watch.kino.activity.PlayerActivity;
import watch.kino.api.ApiInterface;
import watch.kino.model.Movie;
import watch.kino.model.MovieDetails;
import watch.kino.model.PlaybackData;
import watch.kino.model.Video;
import watch.kino.model.VideoList;

/**
 * Receives player events for one PlayerActivity and also acts as the callback of the playback
 * error dialog, so a retry or exit from that dialog acts on the same activity.
 */
public final class PlayerEventListener implements DialogCallback, d0.E_2 {
    public final PlayerActivity activity;

    public PlayerEventListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void I(boolean isLoading) {
    }

    @Override
    public void r(boolean isPlaying) {
    }

    @Override
    public void B(int playbackState, boolean playWhenReady) {
        final PlayerActivity playerActivity = this.activity;
        // Only state 2 shows the loading view; any other state, including 3 and 4, runs the
        // playing branch below first, so ended and ready states also hide the loader and keep the
        // screen on before their own handling.
        if (playbackState == 2) {

            long position = playerActivity.player.n0();
            long duration = playerActivity.player.D0();
            int percents = 0;
            // Either value may be the unset marker, and percents then stays 0. With duration 0 the
            // result is 100 so nothing divides by zero. For example, position 30000 and duration
            // 120000 give 25.
            if (position != -9223372036854775807L && duration != -9223372036854775807L) {
                percents = (duration == 0) ? 100 :
                        X0.v_2.i((int) (position * 100 / duration), 0, 100);

            }
            Logger.d("Beffering pos: " + position + " %: " + percents);

            TubiLoadingView loadingView = playerActivity.loadingView;
            // The s flag guards against restarting the fade animation on every buffering callback;
            // visibility is set again afterwards, whatever the flag.
            if (!loadingView.s) {
                loadingView.r.setDuration(loadingView.q);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startAnimation(loadingView.r);
                loadingView.s = true;
            }
            playerActivity.loadingView.setVisibility(View.VISIBLE);

        } else {
            Logger.d("Playing...");

            playerActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            TubiLoadingView loadingView = playerActivity.loadingView;
            if (loadingView.s) {
                loadingView.clearAnimation();
                loadingView.setVisibility(View.GONE);
                loadingView.s = false;
            }
            // INVISIBLE keeps the view's layout space, unlike the GONE set inside the guarded
            // block just above.
            playerActivity.loadingView.setVisibility(View.INVISIBLE);
            playerActivity.onPlaybackStarted();
            playerActivity.updateControls(false);
            playerActivity.updatePlayButton();
        }

        // This runs after the playing branch has added the keep-screen-on flag, so a paused ready
        // state ends with the flag cleared.
        if (!playWhenReady && playbackState == 3) {
            Logger.d("Pause");
            playerActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            playerActivity.updateControls(false);
            playerActivity.onPlaybackPaused();
        }

        if (playbackState == 4) {
            final long position = playerActivity.player.j0();
            final long duration = playerActivity.player.D0();
            Logger.d("Player.STATE_ENDED. position = %s, duration = %s", position, duration);

            String result;
            // Ending before the known duration, or with no known duration, counts as an error
            // rather than a completion, and the title is not marked seen.
            if (duration <= 0 || position < duration) {

                result = "error";
            } else {
                PlayerActivity.animateVisibility(playerActivity.overlayView, true);

                if (!playerActivity.isTrailer()) {
                    if (playerActivity.session != null) {
                        if (playerActivity.session.data != null) {
                            Movie movie = playerActivity.session.data.getMovie();
                            // A series entry may have no movie of its own, so the series movie is
                            // used to mark it seen.
                            if (movie == null && playerActivity.session.data.getDetails() != null
                                    && playerActivity.session.data.getDetails().getSeries() != null) {
                                movie = playerActivity.session.data.getDetails().getSeries().getMovie();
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
            playerActivity.finishPlayback(result);

        }
        if (playbackState == 3) {
            Logger.d("Player.STATE_READY");

            // Reaching the ready state resets the audio restart budget used by the error handler,
            // so the three-restart limit applies per run of failures, not per session.
            playerActivity.audioRestartCount = 0;
            d0.P_2 timeline = playerActivity.player.F0();
            G0.h_2 manifest = (G0.h_2) (timeline.o() ? null
                    : timeline.m(playerActivity.player.X(), (d0.O_2) playerActivity.player.q, 0L).c);
            if (manifest != null) {
                Logger.d("HLS manifest is ready ");
            }
        }
    }

    @Override
    public void e(int reason) {


    }

    @Override
    public void g(ExoPlaybackException error) {
        final String localizedMessage = error.getLocalizedMessage();
        Logger.e("onPlayerError: %s", localizedMessage);

        final PlayerActivity playerActivity = this.activity;

        // Position 0 is not saved, so an error before any progress keeps the earlier savedPosition
        // and currentIndex.
        if (playerActivity.player != null && playerActivity.player.j0() != 0) {
            playerActivity.savedPosition = playerActivity.player.j0();
            playerActivity.currentIndex = playerActivity.player.X();
            if (AppUtils.shouldShowControls(playerActivity.getApplicationContext())) {

                playerActivity.updateControls(true);
            }
        }
        String message = PlayerActivity.getPlaybackErrorMessage(playerActivity, error);
        playerActivity.hasError = true;

        // Type 0 is a source error whose cause is an IOException; the cause chain is searched for
        // a live-window overrun before any other recovery.
        if (error.q == 0) {
            X0.b.h(error.q == 0);
            Throwable sourceError = error.u;
            Objects.requireNonNull(sourceError);
            for (Throwable e = (IOException) sourceError; e != null; e = e.getCause()) {
                if (e instanceof BehindLiveWindowException) {
                    // Fell behind the live window: restart at the default position
                    playerActivity.resumeWindow = -1;
                    // Clearing the resume window and position makes the restart begin at the
                    // default live position instead of the stale one.
                    playerActivity.resumePosition = -9223372036854775807L;
                    playerActivity.initializePlayer();
                    return;
                }
            }
        }

        Throwable e = error;
        while (e != null) {
            String m = e.getMessage();
            if (m != null) {
                boolean broken = false;
                // These two message prefixes are treated as a broken decoder; the whole cause
                // chain is searched, so a wrapped cause still matches.
                if (m.startsWith("Buffer too small")) {
                    broken = true;
                } else if (m.startsWith("Invalid to call at Released state; only valid in executing state")) {
                    broken = true;
                }
                if (broken) {
                    d0.w_2 format;
                    // The cap applies only when the current format is wider than 1280 or taller
                    // than 720; otherwise the player restarts with unchanged parameters.
                    if (playerActivity.player != null && playerActivity.trackSelector != null
                            && (format = playerActivity.player.H) != null && (format.D > 1280 || format.E > 720)) {
                        // Limit the video size to 720p before restarting
                        S0.g parameters = (S0.g) playerActivity.trackSelector.e.get();
                        // Overrides and disabled flags are copied so the new parameters do not
                        // share mutable maps with the ones being replaced.
                        SparseArray<Map<D0.W, S0.i_2>> selectionOverrides = cloneSelectionOverrides(parameters.P);
                        SparseBooleanArray rendererDisabledFlags = parameters.Q.clone();
                        playerActivity.trackSelector.l(new S0.g(1280, 720, parameters.x, parameters.y, parameters.z,
                                parameters.A, parameters.B, parameters.C, parameters.D, parameters.E, parameters.q,
                                parameters.F, parameters.G, parameters.H, parameters.I, parameters.J, parameters.K,
                                parameters.r, parameters.s, parameters.t, parameters.u, parameters.L, parameters.M,
                                parameters.N, parameters.O, selectionOverrides, rendererDisabledFlags));
                        PlayerActivity.showToast(playerActivity, "Ошибка декодера. Снижаем качество до 720p и перезапускаем плеер…");
                    } else {
                        PlayerActivity.showToast(playerActivity, "Ошибка декодера. Перезапускаем плеер…");
                    }
                    // The restart is posted rather than run here, so it happens after this error
                    // callback returns.
                    playerActivity.handler.post(new PlayerRestartRunnable(playerActivity, 1));
                    return;
                }
            }
            e = e.getCause();
        }


        e = error;
        while (e != null) {
            String m = e.getMessage();
            if (m != null && (m.startsWith("AudioTrack write failed") || m.startsWith("AudioTrack init failed"))) {
                // At most three restarts are tried; after that the loop breaks and the generic
                // error path and dialog follow.
                if (playerActivity.audioRestartCount < 3) {
                    Logger.w("AudioTrack dead object, restarting player (%d/%d)", ++playerActivity.audioRestartCount, 3);
                    if (playerActivity.player != null) {
                        playerActivity.savedPosition = Math.max(0, playerActivity.player.j0());
                        playerActivity.currentIndex = Math.max(0, playerActivity.player.X());
                    }
                    PlayerActivity.showToast(playerActivity, "Ошибка аудиовыхода. Перезапускаем плеер" + "…");
                    // The 700 ms delay separates the restart from the failed audio output.
                    playerActivity.handler.postDelayed(new PlayerRestartRunnable(playerActivity, 0), 700);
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
        d0.P_2 timeline = playerActivity.player.F0();
        G0.h_2 manifest = (G0.h_2) (timeline.o() ? null
                : timeline.m(playerActivity.player.X(), (d0.O_2) playerActivity.player.q, 0L).c);
        // For an HTTP failure, the failed URL is matched against the manifest's variant and media
        // lists to decide whether an audio or subtitle rendition caused it.
        if (error.getCause() instanceof HttpDataSource$InvalidResponseCodeException) {

            String url = ((HttpDataSource$InvalidResponseCodeException) error.getCause()).q.h;

            if (manifest != null && url != null) {
                I0.e_2 playlist = manifest.a;

                for (I0.c_2 v : playlist.g) {
                    if (v.a != null && !TextUtils.isEmpty(v.a.toString()) && !TextUtils.isEmpty(url) && url.contains(v.a.toString())) {


                        // A failing AC3 rendition only marks audio; audioTrackIndex stays 0.
                        if (!TextUtils.isEmpty(v.b.r) && v.b.r.contains("AC3")) {
                            PlayerActivity.showToast(playerActivity, playerActivity.getString(2131886219));
                            audio = true;
                        }

                    }
                }
                // When no AC3 match is found, the failing audio rendition is swapped: index 1 is
                // tried for any match except the second entry, which falls back to index 0.
                if (!audio) {

                    int i = 0;
                    for (I0.c_2 v : playlist.g) {
                        if (v.a != null && !TextUtils.isEmpty(v.a.toString()) && !TextUtils.isEmpty(url) && url.contains(v.a.toString())) {


                            if (i == 1) {

                                audioTrackIndex = 0;
                            } else {
                                audioTrackIndex = 1;
                            }
                            PlayerActivity.showToast(playerActivity, playerActivity.getString(2131886222));

                            audio = true;
                        }
                        i++;
                    }
                }

                for (I0.c_2 v : playlist.h) {
                    if (v.a != null && !TextUtils.isEmpty(v.a.toString()) && !TextUtils.isEmpty(url) && url.contains(v.a.toString())) {

                        PlayerActivity.showToast(playerActivity, playerActivity.getString(2131886220));
                        subs = true;
                    }

                }
            }

        }

        if (error.getCause() instanceof MediaCodecRenderer$DecoderInitializationException) {
            MediaCodecRenderer$DecoderInitializationException cause = (MediaCodecRenderer$DecoderInitializationException) error.getCause();
            // An AC3 decoder that cannot be initialized and has no decoder name is handled as an
            // audio problem, like the HTTP case above.
            if (cause.s == null && cause.q.equals("audio/ac3")) {
                PlayerActivity.showToast(playerActivity, playerActivity.getString(2131886218));
                audio = true;
            }
        }


        boolean retry = false;
        if (audio || subs) {
            S0.m_2 mappedTrackInfo = playerActivity.trackSelector.c;
            if (mappedTrackInfo != null) {
                for (int renderer = 0; renderer < mappedTrackInfo.a; renderer++) {
                    D0.W trackGroups = mappedTrackInfo.c[renderer];
                    // Only the first renderer of type 1 or 3 gets the new selection, because both
                    // branches break after applying one change.
                    if (audio && playerActivity.player.P0(renderer) == 1) {
                        S0.g parameters = (S0.g) playerActivity.trackSelector.e.get();
                        final SparseArray<Map<D0.W, S0.i_2>> selectionOverrides =
                                cloneSelectionOverrides(parameters.P);
                        SparseBooleanArray rendererDisabledFlags = parameters.Q.clone();
                        // The renderer is re-enabled so the new override can take effect after a
                        // restart.
                        if (rendererDisabledFlags.get(renderer)) {
                            rendererDisabledFlags.delete(renderer);
                        }
                        S0.i_2 selectionOverride = new S0.i_2(0, audioTrackIndex);
                        Map<D0.W, S0.i_2> overrides = selectionOverrides.get(renderer);
                        if (overrides == null) {
                            overrides = new HashMap<>();
                            selectionOverrides.put(renderer, overrides);
                        }
                        // The override is written only when it differs from the one already stored
                        // for these track groups.
                        if (!overrides.containsKey(trackGroups) || !X0.v_2.a(overrides.get(trackGroups), selectionOverride)) {
                            overrides.put(trackGroups, selectionOverride);
                        }

                        playerActivity.trackSelector.l(new S0.g(parameters.v, parameters.w, parameters.x, parameters.y,
                                parameters.z, parameters.A, parameters.B, parameters.C, parameters.D, parameters.E,
                                parameters.q, parameters.F, parameters.G, parameters.H, parameters.I, parameters.J,
                                parameters.K, parameters.r, parameters.s, parameters.t, parameters.u, parameters.L,
                                parameters.M, parameters.N, parameters.O, selectionOverrides, rendererDisabledFlags));

                        retry = true;
                        break;
                    } else if (subs && playerActivity.player.P0(renderer) == 3) {
                        S0.g parameters = (S0.g) playerActivity.trackSelector.e.get();
                        final SparseArray<Map<D0.W, S0.i_2>> selectionOverrides =
                                cloneSelectionOverrides(parameters.P);
                        SparseBooleanArray rendererDisabledFlags = parameters.Q.clone();
                        if (rendererDisabledFlags.get(renderer)) {
                            rendererDisabledFlags.delete(renderer);
                        }
                        playerActivity.trackSelector.l(new S0.g(parameters.v, parameters.w, parameters.x, parameters.y,
                                parameters.z, parameters.A, parameters.B, parameters.C, parameters.D, parameters.E,
                                parameters.q, parameters.F, parameters.G, parameters.H, parameters.I, parameters.J,
                                parameters.K, parameters.r, parameters.s, parameters.t, parameters.u, parameters.L,
                                parameters.M, parameters.N, parameters.O, selectionOverrides, rendererDisabledFlags));

                        retry = true;
                        break;
                    }
                }
            }
        }

        // Forget the saved track choices for this movie
        int movieId = playerActivity.session.data.getMovie().getId();
        // Saved audio and subtitle choices are cleared on every error that reaches here, retry or
        // not, so the next start does not pick the failing track again.
        playerActivity.getSharedPreferences("movie_tracks_" + movieId, 0).edit().putString("audio", "").apply();
        playerActivity.getSharedPreferences("movie_tracks_" + movieId, 0).edit().putString("cc", "").apply();
        playerActivity.trackSelector.audioLanguage = "";
        playerActivity.trackSelector.subtitleLanguage = "";
        // A retry restarts at once without showing the error dialog.
        if (retry) {
            playerActivity.initializePlayer();
            return;
        }


        // The current window and position are clamped to be non-negative so that a retry from the
        // dialog resumes where the error happened.
        playerActivity.resumeWindow = Math.max(0, playerActivity.player.X());
        playerActivity.resumePosition = Math.max(0, playerActivity.player.j0());

        playerActivity.updateButtonVisibility();
        PlayerActivity.animateVisibility(playerActivity.overlayView, true);


        // A dialog on a finishing or destroyed activity would fail, so it is shown only while the
        // activity is alive.
        if (!playerActivity.isFinishing() && !playerActivity.isDestroyed()) {
            Dialogs.show(playerActivity, "Ошибка воспроизведения", message,
                    "Повторить", "Выйти", true, new PlayerEventListener(playerActivity));
        }
    }

    /**
     * Makes a copy of the outer array with a fresh HashMap per renderer; the keys and override
     * objects are still shared.
     */
    private static SparseArray<Map<D0.W, S0.i_2>> cloneSelectionOverrides(
            SparseArray<Map<D0.W, S0.i_2>> selectionOverrides) {
        SparseArray<Map<D0.W, S0.i_2>> clone = new SparseArray<>();
        for (int i = 0; i < selectionOverrides.size(); i++) {
            clone.put(selectionOverrides.keyAt(i), new HashMap<>(selectionOverrides.valueAt(i)));
        }
        return clone;
    }

    @Override
    public void onNegative() {
        activity.finish();

    }

    @Override
    public void b(int repeatMode) {
    }

    @Override
    public void c(boolean shuffleEnabled) {
    }

    @Override
    public void d(int reason) {
        final PlayerActivity playerActivity = this.activity;
        Logger.d("onPositionDiscontinuity - reason %s", reason);
        // Reason 1 resets the bitrate measurement, the same reset done after a seek, so estimates
        // from before the jump are not carried over.
        if (reason == 1) {
            if (playerActivity.bitrateMeter != null) {
                playerActivity.bitrateMeter.reset();
                Reference selectionRef = playerActivity.bitrateMeter.selectionRef;
                BitrateTrackSelection selection = selectionRef != null
                        ? (BitrateTrackSelection) selectionRef.get() : null;
                if (selection != null) {
                    selection.onReset();
                }
            }
        }
        if (playerActivity.player != null) {
            int newIndex = playerActivity.player.X();
            // Only a change of item index triggers the title update and the seen marks below.
            if (newIndex != playerActivity.currentIndex) {
                Logger.d("New video index = %s", newIndex);



                VideoList t = playerActivity.session.data.getDetails().getVideos();
                String newTitle = t.getVideos().get(newIndex).getTitle();



                playerActivity.titleView.setText(newTitle);
                // The previous episode is reported as watched only when currentIndex is a valid
                // index into the video list; -1 means there was no earlier item.
                if (playerActivity.currentIndex != -1 && playerActivity.currentIndex < t.getVideos().size()) {
                    Video oldEpisode = t.getVideos().get(playerActivity.currentIndex);
                    int movieId = t.getMovieId();
                    Logger.d("setSeen...");
                    Subscriptions.markSeen(App.context, movieId);
                    PlaybackData appState = App.getPlaybackData();
                    Movie detailedMovie = appState.getMovie();
                    MovieDetails tvSeries = appState.getDetails();

                    if (detailedMovie != null && tvSeries != null) {
                        boolean isTvSeries = PlayerUtils.isSerial(detailedMovie);

                        final ApiInterface apiInterface = App.getApi();

                        (isTvSeries
                                ?
                                apiInterface.toggleWatchingInfoSerialVideo(detailedMovie.getId(),
                                        oldEpisode.getSeason(), oldEpisode.getEpisode(), 1)
                                : apiInterface.toggleWatchingInfoVideo(detailedMovie.getId(),
                                oldEpisode.getNumber(), 1))
                                .b(new SilentCallback(18));
                    }
                }
                // Forward auto-advance to a later item in a list that is not continuous pauses the
                // player and shows the overlay instead of playing on.
                if (newIndex > playerActivity.currentIndex && playerActivity.currentIndex != -1 && !t.isContinuous() && reason == 0) {

                    playerActivity.player.f0(false);
                    PlayerActivity.animateVisibility(playerActivity.overlayView, true);
                    playerActivity.playerView.g(playerActivity.playerView.f());


                    PlayerActivity.showToast(playerActivity, playerActivity.getString(2131886122));
                }
                // The index is updated last so the checks above compare against the previous item.
                playerActivity.currentIndex = newIndex;
            }
        }
    }

    @Override
    public void i(d0.P_2 timeline, int reason) {
        androidx.datastore.preferences.protobuf.a_2.a(this, timeline, reason);
    }

    @Override
    public void k(d0.C_2 playbackParameters) {
    }

    @Override
    public void onPositive() {
        // The error flag is cleared before the restart, and the position is saved only when a
        // player still exists.
        activity.hasError = false;
        if (activity.player != null) {
            activity.resumeWindow = Math.max(0, activity.player.X());
            activity.resumePosition = Math.max(0, activity.player.j0());

        }

        activity.initializePlayer();
    }

    @Override
    public void J(D0.W trackGroups, S0.p_2 trackSelections) {
        final SimpleDateFormat clockFormat = PlayerActivity.clockFormat;
        final PlayerActivity playerActivity = this.activity;

        playerActivity.updateButtonVisibility();
        // Track warnings show once per new set of track groups, not on every selection change.
        if (trackGroups != playerActivity.lastTrackGroups) {
            S0.m_2 trackInfo = playerActivity.trackSelector.c;
            if (trackInfo != null) {
                // Each check asks the mapped track info about one track type and warns when the
                // result is 1.
                if (trackInfo.a(2) == 1) {
                    PlayerActivity.showToast(playerActivity,
                            playerActivity.getString(2131886228));
                }
                if (trackInfo.a(1) == 1) {
                    PlayerActivity.showToast(playerActivity,
                            playerActivity.getString(2131886227));
                }
            }
            playerActivity.lastTrackGroups = trackGroups;
        }
    }

    @Override
    public void j() {
        Logger.d("onSeekProcessed");
        if (activity.bitrateMeter != null) {
            activity.bitrateMeter.reset();
            Reference selectionRef = activity.bitrateMeter.selectionRef;
            BitrateTrackSelection selection = selectionRef != null
                    ? (BitrateTrackSelection) selectionRef.get() : null;
            if (selection != null) {
                selection.onReset();
            }
        }
    }
}
