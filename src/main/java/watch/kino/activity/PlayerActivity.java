/*
 * Runs full-screen video playback on an ExoPlayer instance. Depending on API level, onStart or
 * onResume calls initializePlayer, which builds the track selector, load control, media session
 * and player, restores the per-movie zoom and track choices, and may start a display refresh-rate
 * switch. onPause or onStop saves the position and releases the player again. Positions go to
 * local preferences and, for items not judged to be trailers, to the server API. The generation
 * counter is bumped on each release and on each frame-rate request, and is handed to the delayed
 * hide task, the fps probe and the frame-rate callback, so each carries the value that was current
 * when it was made. Key events, taps, gestures and controller visibility drive seeking, the speed
 * and zoom menus, and a statistics overlay that a one-second tick refreshes.
 */
package watch.kino.activity;

import common.AutoFrameRate;
import common.CutoutCompat;
import common.Helpers;
import common.PipCompat;

import callbacks.ModeChangeCallback;

import dialogs.TrackDialogClickListener;
import dialogs.TrackDialogShowListener;

import displaymode.DisplayMode;
import displaymode.DisplayModeManager;
import displaymode.ModeDisplayListener;
import displaymode.ModeSwitchHandler;

import framerate.DisplayModeSwitcher;

import app.ui3.AppUtils;
import app.ui3.PlayerUtils;

import app.player.track.BitrateMeter;
import track.DialogDismissAdapter;
import app.player.track.PlayerLoadControl;
import app.player.track.LanguageTrackSelector;
import app.player.track.LoadErrorPolicy;
import track.TrackChangeListener;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.Util;

import app.pool.PoolTask;

import listeners.PlayerActivityCallback;
import listeners.FrameRateResultCallback;
import listeners.PlaybackTask;
import listeners.PlayerErrorProvider;
import listeners.PlayerEventListener;
import listeners.PlayerGestureListener;
import listeners.PlayerHandler;
import listeners.PopupMenuTimer;
import listeners.SpeedMap;
import listeners.SpeedMenuListener;
import listeners.StatsTouchListener;
import listeners.StreamFpsProbe;
import listeners.SwipeTouchListener;
import listeners.ViewEndAction;

import logging.Logger;


import tracking.Subscriptions;

import cache.AppCache;

import viewmodel.PlayerViewModel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PictureInPictureParams;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.LruCache;
import android.util.Pair;
import android.util.Rational;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.media.session.MediaButtonReceiver;
import androidx.preference.PreferenceManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.HttpDataSource.HttpDataSourceException;
import com.google.android.exoplayer2.upstream.HttpDataSource.InvalidResponseCodeException;
import com.tubitv.ui.TubiLoadingView;


import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import watch.kino.App;
import watch.kino.R;
import watch.kino.api.ApiInterface;
import watch.kino.model.AppState;
import watch.kino.model.MediaItem;
import watch.kino.model.PlaybackStats;
import watch.kino.model.PlayerSettings;
import watch.kino.model.StatusResponse;
import watch.kino.model.Playlist;
import watch.kino.model.PlaylistEntry;
import watch.kino.player.TrackSelectionView;


/**
 * Acts as its own click listener for the zoom, speed, default-track and per-renderer track
 * buttons, as the PlayerView's playback preparer, and as the controller visibility listener, so
 * one instance holds all playback and overlay state.
 */
public class PlayerActivity extends AppCompatActivity implements View.OnClickListener, PlaybackPreparer, PlayerControlView.VisibilityListener {
  /**
   * One static formatter, shared by every instance, gives the wall-clock text used in the stats
   * title and the end-time estimate.
   */
  public static final SimpleDateFormat clockFormat = new SimpleDateFormat("HH:mm");
  /**
   * Process-wide cookie store; the static block sets its policy and onCreate installs it as the
   * default CookieHandler, so HTTP media requests share its cookies.
   */
  public static final CookieManager cookieManager = new CookieManager();
  /**
   * Built once in onCreate. createMediaSource uses it for both the HLS and the progressive paths,
   * so every media read goes through the download cache.
   */
  public CacheDataSource.Factory mediaDataSourceFactory;
  public SimpleExoPlayer player;
  public LanguageTrackSelector trackSelector;
  public BitrateMeter bitrateMeter;
  /**
   * Track-selection parameters that survive player release and recreation; filled from the saved
   * bundle, from defaults, or from the live selector in releasePlayer and onSaveInstanceState.
   */
  public DefaultTrackSelector.Parameters trackSelectorParameters;
  public TrackGroupArray trackGroupArray;
  /**
   * Drives the visibility of defaultTrackButton in updateTrackButtons; initializePlayer resets it
   * to false.
   */
  public boolean trackButtonVisible;
  /**
   * At most one pending hide task; scheduleHideControls and releasePlayer remove the previous one
   * before replacing or clearing it.
   */
  public PlaybackTask hideControlsTask;
  public boolean autoPlay;
  /**
   * windowIndex, playbackPosition and autoPlay are written by syncPlaybackState and stored in the
   * instance state bundle; -1 and C.TIME_UNSET mean no saved start point.
   */
  public int windowIndex;
  public long playbackPosition;
  public TextView titleView;
  public TubiLoadingView loadingView;
  public int screenWidth;
  public AudioManager audioManager;
  public float maxVolume;
  public ImageButton zoomButton;
  public ImageButton speedButton;
  public io.reactivex.disposables.Disposable disposable;
  public MediaSessionCompat mediaSession;
  public PlayerViewModel viewModel;
  public PlayerView playerView;
  public LinearLayout trackContainer;
  public View bottomControls;
  public Button defaultTrackButton;
  public SubtitleView subtitleView;
  public View controllerOverlay;
  public long pendingTime;
  public int pendingIndex;
  /**
   * Captured in onPause and onStop from the content position and window; -1 means nothing has been
   * captured yet.
   */
  public long savedPosition = -1L;
  public int savedWindow = -1;
  /**
   * Creation time, against which onResume measures how long the activity has lived.
   */
  public final long createdAtMillis = System.currentTimeMillis();
  public int pendingRequests = 0;
  /**
   * Bumped by releasePlayer and applyFrameRate; scheduleHideControls, the fps probe and
   * FrameRateResultCallback each capture its current value.
   */
  public int generation = 0;
  public boolean isTrailer = false;
  /**
   * Resize mode index from 0 to 4, cycled by the zoom button and restored per movie in
   * initializePlayer; it is passed straight to PlayerView.setResizeMode.
   */
  public int zoomMode = 0;
  /**
   * Menu item id of the current speed, used as the key into speedMap by setPlaybackSpeed,
   * updateStats and the checked item of the speed popup.
   */
  public int selectedSpeedId = R.id.speed_normal;
  /**
   * Maps speed menu item ids to playback rates, filled once in the constructor.
   */
  public final SpeedMap speedMap;
  public PlaybackStats statsState;
  /**
   * Time of the last stats overlay redraw; updateStats redraws at most about once per second based
   * on it.
   */
  public long lastStatsUpdate;
  /**
   * Consecutive taps counted by registerStatsTap; reset when a tap comes more than 600 ms after
   * the previous one or the overlay is not visible.
   */
  public int tapCount;
  public long lastTapTime;
  /**
   * Set once the overlay is dismissed by a triple tap; updateStatsOverlay then decides on its own
   * when to show or hide the overlay again, measured from statsPinnedTime.
   */
  public boolean statsPinned;
  public long statsPinnedTime;
  /**
   * Brightness values use -1 as "not set"; savedBrightness holds the window brightness from before
   * onResume forced maximum, and onPause restores it.
   */
  public float brightnessTarget;
  public float savedBrightness;
  public float gestureValue;
  public long lastGestureTime;
  /**
   * Null until initializePlayer builds it; if AutoFrameRate cannot be created because a class is
   * missing, it stays null and the tvMode frame-rate branch is skipped.
   */
  public AutoFrameRate autoFrameRateHelper;
  public boolean inPictureInPicture;
  /**
   * Handler on the main looper; hide tasks are posted here and onDestroy clears everything pending
   * on it.
   */
  public final PlayerHandler uiHandler;
  /** Window index seen last by the event listener; -1 before the first. */
  public int currentIndex = -1;
  public boolean hasError;
  /** Player restarts after audio-output failures since the last ready state. */
  public int audioRestartCount;
  public boolean controllerVisible;

  static {
    // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server that sent them.
    cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
  }

  /**
   * Sets the fixed speed table and the initial -1 sentinels for brightness and gestures. The
   * handler is created here, so it exists before onCreate runs.
   */
  public PlayerActivity() {
    // Speed menu item id -> playback speed
    SpeedMap speeds = new SpeedMap();
    speeds.put(R.id.speed_0_25, 0.25F);
    speeds.put(R.id.speed_0_5, 0.5F);
    speeds.put(R.id.speed_0_75, 0.75F);
    speeds.put(R.id.speed_normal, 1.0F);
    speeds.put(R.id.speed_1_25, 1.25F);
    speeds.put(R.id.speed_1_5, 1.5F);
    speeds.put(R.id.speed_1_75, 1.75F);
    speeds.put(R.id.speed_2, 2.0F);
    speedMap = speeds;
    statsState = new PlaybackStats();
    lastStatsUpdate = 0L;
    tapCount = 0;
    lastTapTime = 0L;
    statsPinned = false;
    statsPinnedTime = 0L;
    brightnessTarget = -1.0F;
    savedBrightness = -1.0F;
    gestureValue = -1.0F;
    lastGestureTime = -1L;
    System.currentTimeMillis();
    autoFrameRateHelper = null;
    inPictureInPicture = false;
    // Bound to the main looper explicitly, so posted tasks run on the UI thread whatever thread
    // the activity object was built on.
    uiHandler = new PlayerHandler(this, Looper.getMainLooper(), 0);
  }

  /**
   * Counts taps on the visible stats overlay; the third tap within 600 ms gaps hides it and pins
   * it. Example: taps at 0, 400 and 900 ms give counts 1, 2 and 3, so the overlay hides and the
   * method returns true. A tap at 1600 ms instead restarts the count at 1.
   */
  public static boolean registerStatsTap(PlayerActivity activity) {
    View statsOverlay = activity.findViewById(R.id.stats_overlay);
    if (statsOverlay == null || statsOverlay.getVisibility() != View.VISIBLE) {
      activity.tapCount = 0;
      return false;
    }
    // uptimeMillis is monotonic, so changes to the wall clock cannot shorten or stretch the 600 ms
    // tap window.
    long now = SystemClock.uptimeMillis();
    if (now - activity.lastTapTime <= 600L) {
      activity.tapCount++;
    } else {
      activity.tapCount = 1;
    }
    activity.lastTapTime = now;
    // statsPinned is set even if the overlay has disappeared between the first check and this
    // point; tapCount is only cleared when the overlay was still visible to hide.
    if (activity.tapCount >= 3) {
      View overlay = activity.findViewById(R.id.stats_overlay);
      if (overlay != null && overlay.getVisibility() == View.VISIBLE) {
        overlay.animate().cancel();
        overlay.setVisibility(View.GONE);
        activity.tapCount = 0;
      }
      activity.statsPinned = true;
      activity.statsPinnedTime = System.currentTimeMillis();
      return true;
    }
    return false;
  }

  /**
   * Turns a playback error into user text. A lost network wins over any error, then known renderer
   * and source causes, then the first non-empty message. The last resort is the error's own
   * message with each distinct cause appended on its own line.
   */
  public static String getErrorMessage(PlayerActivity activity, ExoPlaybackException error) {
    String message;
    // Checked before the error itself, so any failure while offline shows the no-network text,
    // even a decoder error.
    if (!AppUtils.isNetworkConnected(activity.getApplicationContext())) {
      message = activity.getString(R.string.error_no_network);
    } else if (error == null) {
      message = activity.getString(R.string.error_playback);
    } else {
      int type = error.type;
      // For renderer errors, decoder initialization failures get specific texts: a null codecInfo
      // means no usable decoder was found, so the text names the MIME type and whether a secure
      // decoder was needed.
      if (type == ExoPlaybackException.TYPE_RENDERER) {
        Exception cause = error.getRendererException();
        if (cause instanceof DecoderInitializationException) {
          DecoderInitializationException decoderException =
              (DecoderInitializationException) cause;
          if (decoderException.codecInfo == null) {
            if (decoderException.getCause() instanceof DecoderQueryException) {
              return activity.getString(R.string.error_querying_decoders);
            }
            boolean secureDecoderRequired = decoderException.secureDecoderRequired;
            String mimeType = decoderException.mimeType;
            return secureDecoderRequired
                ? activity.getString(R.string.error_no_secure_decoder, mimeType)
                : activity.getString(R.string.error_no_decoder, mimeType);
          }
          // A codec was found but could not be started; its diagnostic info is shown.
          return activity.getString(R.string.error_instantiating_decoder, decoderException.diagnosticInfo);
        }
        if (!TextUtils.isEmpty(cause.getMessage())) {
          return cause.getMessage();
        }
      } else if (type == ExoPlaybackException.TYPE_SOURCE) {
        // Walks the source cause chain from the outermost exception inward. Each link is first
        // tested for a known type and then for its own message, so an outer link with a non-empty
        // message returns before a deeper known type such as an HTTP response-code error is
        // reached.
        IOException cause = error.getSourceException();
        for (Throwable current = cause; current != null; current = current.getCause()) {
          if (current instanceof InvalidResponseCodeException) {
            InvalidResponseCodeException responseException =
                (InvalidResponseCodeException) current;
            // Builds the HTTP text from a fixed prefix, a closing parenthesis and the response
            // code; the code (for example 404) is the only variable part.
            return Helpers.buildWithInt(
                new StringBuilder("\u041e\u0448\u0438\u0431\u043a\u0430 \u0438\u0441\u0442\u043e\u0447\u043d\u0438\u043a\u0430 (HTTP "),
                ")", responseException.responseCode);
          }
          if (current instanceof HttpDataSourceException) {
            return "\u041e\u0448\u0438\u0431\u043a\u0430 \u0441\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u044f \u0441 \u0441\u0435\u0440\u0432\u0435\u0440\u043e\u043c \u0432\u0438\u0434\u0435\u043e";
          }
          if (current instanceof UnrecognizedInputFormatException) {
            return activity.getString(R.string.error_unsupported_video);
          }
          if (current instanceof BehindLiveWindowException) {
            return "\u0422\u0440\u0430\u043d\u0441\u043b\u044f\u0446\u0438\u044f \u0443\u0441\u0442\u0430\u0440\u0435\u043b\u0430";
          }
          if (!TextUtils.isEmpty(current.getMessage())) {
            return current.getMessage();
          }
        }
        // Reached only if no link in the chain matched or had a message; the source exception's
        // own message is then tried once more.
        if (!TextUtils.isEmpty(cause.getMessage())) {
          return cause.getMessage();
        }
      } else if (type == ExoPlaybackException.TYPE_UNEXPECTED) {
        RuntimeException cause = error.getUnexpectedException();
        if (!TextUtils.isEmpty(cause.getMessage())) {
          return cause.getMessage();
        }
      }
      // Fallback for renderer and unexpected errors without a message, source chains with no
      // usable text, and other error types. Each cause's simple class name (plus ": message" when
      // it has one) is appended unless the text already contains it. For example, base "Source
      // error" with an IOException("timeout") cause becomes "Source error\nIOException: timeout".
      String baseMessage = !TextUtils.isEmpty(error.getMessage())
          ? error.getMessage()
          : activity.getString(R.string.error_playback);
      StringBuilder builder = new StringBuilder(baseMessage);
      for (Throwable cause = error.getCause(); cause != null; cause = cause.getCause()) {
        String simpleName = cause.getClass().getSimpleName();
        if (!TextUtils.isEmpty(cause.getMessage())) {
          simpleName = Helpers.builderOf(simpleName, ": ").append(cause.getMessage()).toString();
        }
        // The indexOf check stops a cause from being repeated when the base message already quotes
        // it.
        if (builder.indexOf(simpleName) < 0) {
          builder.append("\n");
          builder.append(simpleName);
        }
      }
      message = builder.toString();
    }
    return message;
  }

  /**
   * Fades a view in or out over 250 ms, cancelling any running animation first so quick toggles do
   * not fight. Null views are ignored, so callers may pass findViewById results directly.
   */
  public static void animateVisibility(View view, boolean show) {
    if (view == null) return;
    view.animate().cancel();
    if (show) {
      if (view.getVisibility() != View.VISIBLE) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
      }
      // A view that is already visible keeps its current alpha and animates up from there, so
      // interrupting a fade-out does not flash to transparent.
      view.animate().alpha(1f).setDuration(250).start();
    } else {
      if (view.getVisibility() != View.VISIBLE) return;
      // Only visible views fade out; the end action receives the view and the code 2 once the fade
      // finishes.
      view.animate().alpha(0f).setDuration(250).withEndAction(new ViewEndAction(view, 2)).start();
    }
  }

  /**
   * Formats milliseconds as mm:ss, or hh:mm:ss once an hour is reached. Example: 3725000 ms is
   * 3725 s, giving 1 h, 2 min and 5 s, which prints "01:02:05"; 65000 ms prints "01:05".
   */
  public static String formatTime(long ms) {
    int totalSeconds = (int) (ms / 1000);
    int seconds = totalSeconds % 60;
    int minutes = (totalSeconds / 60) % 60;
    // Hours are not wrapped, so 100 hours print as "100:00:00"; sub-second remainders are
    // truncated.
    int hours = totalSeconds / 3600;
    return hours > 0
        ? String.format("%02d:%02d:%02d", hours, minutes, seconds)
        : String.format("%02d:%02d", minutes, seconds);
  }

  /**
   * Long toast with the app's toast icon drawn left of the text. The icon is only added when the
   * toast still exposes a ViewGroup with the standard message TextView; otherwise a plain toast is
   * shown.
   */
  public static void showToast(Context context, String message) {
    Drawable icon = ContextCompat.getDrawable(context, R.drawable.ic_toast);
    android.widget.Toast toast = android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_LONG);
    if (icon != null && toast.getView() instanceof ViewGroup) {
      TextView text = toast.getView().findViewById(android.R.id.message);
      if (text != null) text.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }
    toast.show();
  }

  /**
   * Rewrites the stats title as the current clock time, plus the estimated end time when more than
   * two minutes of content remain. The overlay is only redrawn when the last redraw is over a
   * second old.
   */
  public final void updateStats() {
    if (player == null) return;
    long position = player.getContentPosition();
    long duration = player.getDuration();
    DateFormat clock = clockFormat;
    String end = "";
    if (duration > 0) {
      long remaining = duration - position;
      Integer speedId = selectedSpeedId;
      float speedRate = speedMap.get(speedId);
      // The remaining content time is divided by the playback rate. Example: 600000 ms left at
      // 1.5x is 400000 ms, so the shown end time is about 6 min 40 s from now.
      long eta = System.currentTimeMillis() + (int) (remaining / speedRate);
      // The 120000 ms threshold is compared against the content time left, not the rate-adjusted
      // time.
      if (remaining > 120_000) {
        end = "  [" + clock.format(new Date(eta)) + "] ";
      }
    }
    statsState.setTitle(clock.format(new Date()) + end);
    // Throttles redraws: calls within a second of the previous redraw only update the title in
    // statsState, and the next redraw picks it up.
    if (System.currentTimeMillis() - lastStatsUpdate > 1000) {
      updateStatsOverlay(statsState);
    }
  }

  /**
   * Passes the current position and duration to Subscriptions.saveProgress for the playlist entry
   * under the current window. Nothing is sent for trailers, missing settings or playlist, an index
   * outside the playlist, or when no media item can be found.
   */
  public final void reportProgress() {
    if (player == null) return;
    if (isTrailerContent()) return;
    long position = player.getCurrentPosition();
    long duration = player.getDuration();
    if (isTrailerContent()) return;
    if (viewModel != null && viewModel.state != null && player != null) {
      PlayerSettings settings = viewModel.state.getPlayerSettings();
      if (settings == null) return;
      Playlist playlist = settings.getPlaylist();
      if (playlist == null) return;
      int windowIndex = player.getCurrentWindowIndex();
      // A window index outside the playlist, for example from a player whose timeline is longer
      // than the stored list, skips reporting rather than throwing.
      if (windowIndex >= 0 && windowIndex < playlist.getItems().size()) {
        PlaylistEntry entry = playlist.getItems().get(windowIndex);
        MediaItem item = viewModel.state.getMediaItem();
        // Falls back to the item inside the settings' item details when the state holds no media
        // item of its own.
        if (item == null && settings.getItemDetails() != null) {
          item = settings.getItemDetails().getItem();
        }
        if (item != null) {
          Subscriptions.saveProgress(this, item, settings, entry, position, duration);
        }
      }
    }
  }

  /**
   * Custom key routing. Back hides the controller on TV or finishes playback elsewhere. With the
   * controller hidden, D-pad center can toggle play and pause, and left or right seek by 15 s.
   * Everything else goes to the PlayerView, then to the default handling.
   */
  @Override
  public final boolean dispatchKeyEvent(KeyEvent event) {
    boolean pauseOnClick = PreferenceManager.getDefaultSharedPreferences(this)
        .getBoolean("stop_on_click", false);
    boolean controllerVisible = playerView != null
        && this.controllerVisible;

    // On TV, when the controller is visible, the DOWN of Back hides it and the matching UP is
    // swallowed, so the same press does not also leave the player.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      if (AppUtils.isTelevision(this)) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && controllerVisible) {
          playerView.hideController();
          return true;
        }
        if (event.getAction() == KeyEvent.ACTION_UP && controllerVisible) {
          return true;
        }
        return super.dispatchKeyEvent(event);
      }

      // Off TV, only the UP of Back acts, and both DOWN and UP are reported as consumed, so the
      // framework never runs its own back handling a second time.
      if (event.getAction() == KeyEvent.ACTION_UP) {
        onBackPressed();
      }
      return true;
    }

    // With "stop_on_click" set, D-pad center is turned into a play/pause key sent to the
    // PlayerView, instead of opening the controller.
    if (player != null && !controllerVisible && event.getAction() == KeyEvent.ACTION_DOWN) {
      if (pauseOnClick && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
        KeyEvent playKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        return playerView.dispatchKeyEvent(playKey);
      }
    }

    // Seeking by D-pad works only while the controller is hidden; with it shown, left and right
    // move focus inside the controls instead.
    if (player != null && !controllerVisible) {
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
          long newPosition = player.getCurrentPosition() + 15_000L;
          player.seekTo(player.getCurrentWindowIndex(), newPosition);
          return true;
        }
        // Backward seeks are clamped at 0; forward seeks are not clamped here and are left to the
        // player at the end of the window.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
          long newPosition = player.getCurrentPosition() - 15_000L;
          newPosition = Math.max(0L, newPosition);
          player.seekTo(player.getCurrentWindowIndex(), newPosition);
          return true;
        }
      } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
          || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
        // The UP events of left and right are swallowed too, so the PlayerView never sees a half
        // of a press whose DOWN was used for seeking.
        return true;
      }
    }

    // playerView is dereferenced unconditionally, so this method relies on onCreate having set it.
    return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
  }

  /**
   * Keeps controllerVisible in step with the controller and fades the bottom controls, overlay
   * and, unless "statistic_always" is set, the stats overlay with it. Hiding also re-hides the
   * system bars.
   */
  @Override
  public final void onVisibilityChange(int visibility) {
    boolean newVisibility = visibility == View.VISIBLE;
    controllerVisible = newVisibility;
    Logger.debug("onVisibilityChange : %s", newVisibility ? "VISIBLE" : "GONE");

    if (!newVisibility) hideSystemUI();

    animateVisibility(bottomControls, newVisibility);

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

    if (!prefs.getBoolean("statistic_always", false)) {
      animateVisibility(findViewById(R.id.stats_overlay), newVisibility);
    }

    animateVisibility(controllerOverlay, newVisibility);

    // Subtitles are lifted by 100 dp while the controller shows so they stay above it. Example: at
    // density 2.0 the bottom margin becomes 200 px, and it returns to 0 when the controller hides.
    float density = getResources().getDisplayMetrics().density;
    ViewGroup.MarginLayoutParams params =
        (ViewGroup.MarginLayoutParams) subtitleView.getLayoutParams();
    params.setMargins(0, 0, 0, newVisibility ? (int) (100 * density) : 0);
    subtitleView.setLayoutParams(params);
  }

  /**
   * Picks the source type from the URI. HLS gets chunkless preparation, the custom load-error
   * policy, the default playlist parser and optional stream keys. Anything else becomes a
   * progressive source with default extractors. Both paths read through mediaDataSourceFactory.
   */
  public final MediaSource createMediaSource(Uri uri, List streamKeys) {
    int type = Util.inferContentType(uri);
    if (type == C.TYPE_HLS) {
      HlsMediaSource.Factory hlsFactory = new HlsMediaSource.Factory(mediaDataSourceFactory);
      // Chunkless preparation lets HLS prepare from the playlist data alone when it lists enough
      // format information, without loading media chunks first.
      hlsFactory.setAllowChunklessPreparation(true);
      hlsFactory.setLoadErrorHandlingPolicy(new LoadErrorPolicy());
      hlsFactory.setPlaylistParserFactory(new com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory());
      // Stream keys restrict playback to chosen renditions; a null or empty list keeps all of
      // them.
      if (streamKeys != null && !streamKeys.isEmpty()) {
        hlsFactory.setStreamKeys(streamKeys);
      }
      return hlsFactory.createMediaSource(uri);
    } else {
      // Progressive loads check whether to continue after every 1048576 bytes (1 MiB) loaded.
      CacheDataSource.Factory dataSourceFactory = mediaDataSourceFactory;
      DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
      DefaultLoadErrorHandlingPolicy loadErrorPolicy = new DefaultLoadErrorHandlingPolicy();
      return new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
          .setLoadErrorHandlingPolicy(loadErrorPolicy)
          .setContinueLoadingCheckIntervalBytes(1048576)
          .createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(uri));
    }
  }

  /**
   * Looks up the rate for a speed menu id and applies it with unchanged pitch (1.0). Parameters
   * are only set when they differ from the current ones. The stats title is then recomputed,
   * because the end-time estimate depends on the rate.
   */
  public final void setPlaybackSpeed(int menuItemId) {
    Integer speedId = menuItemId;
    Float speed = speedMap.get(speedId);
    PlaybackParameters params = new PlaybackParameters(speed, 1.0f);
    SimpleExoPlayer player = this.player;
    // With no player yet the speed is not applied here; initializePlayer calls this again with
    // selectedSpeedId once the player exists.
    if (player != null && !player.getPlaybackParameters().equals(params)) {
      player.setPlaybackParameters(params);
    }
    updateStats();
  }

  /**
   * Hides the system bars with a fixed flag set. On API 28+ with "cuttoff_off" (the preference key
   * spelled as stored) true, CutoutCompat adjusts the window's cutout layout.
   */
  public final void hideSystemUI() {
    Logger.debug("on hideSystemUI");
    getWindow().getDecorView().setSystemUiVisibility(5894);

    boolean cutoutOff = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("cuttoff_off", false);

    if (Build.VERSION.SDK_INT >= 28 && cutoutOff) {
      WindowManager.LayoutParams params = getWindow().getAttributes();
      CutoutCompat.apply(params);
      getWindow().setAttributes(params);
    }
  }

  /**
   * On TV with the controller visible, Back only hides the controller; in every other case
   * playback finishes with end reason "user".
   */
  @Override
  public final void onBackPressed() {
    if (AppUtils.isTelevision(this) && playerView != null
        && controllerVisible) {
      playerView.hideController();
    } else {
      Logger.debug("BackPressed");
      finishPlayback("user");
    }
  }

  /**
   * Dispatches by the clicked view: the default-track button rebuilds the player state, the speed
   * button opens the speed menu, the zoom button cycles resize modes, and any button inside
   * trackContainer opens a track-selection dialog for its renderer.
   */
  @Override
  public void onClick(View view) {
    if (view == defaultTrackButton) {
      initializePlayer();
    } else if (view == speedButton) {
      ContextThemeWrapper context = new ContextThemeWrapper(getApplicationContext(), R.style.PopupMenuTheme);
      // The popup is themed through a wrapper of the application context; PopupMenuTimer is
      // started as soon as the popup shows and is handed the popup.
      PopupMenu popup = new PopupMenu(context, speedButton, 8388659);
      popup.inflate(R.menu.speed);
      popup.getMenu().findItem(selectedSpeedId).setChecked(true);
      popup.setOnMenuItemClickListener(new SpeedMenuListener(this));
      popup.show();
      PopupMenuTimer dismissTimer = new PopupMenuTimer(popup);
      dismissTimer.start();
    } else if (view == zoomButton) {
      String[] mode = {
          "RESIZE_MODE_FIT",
          "RESIZE_MODE_FIXED_WIDTH",
          "RESIZE_MODE_FIXED_HEIGHT",
          "RESIZE_MODE_FILL",
          "RESIZE_MODE_ZOOM"
      };
      String[] message = {
          " Оптимальный ",
          " По ширине ",
          " По высоте ",
          " Заполнение ",
          " Увеличение "
      };

      // Cycles through 0 to 4 and wraps. Example: a zoomMode of 4 becomes 5 and is reset to 0,
      // which shows the first message and logs "RESIZE_MODE_FIT".
      zoomMode++;
      if (zoomMode > 4) zoomMode = 0;

      String resetMessage = message[zoomMode];
      Logger.debug("Zoom mode = %s", mode[zoomMode]);

      findViewById(R.id.zoom_message).setVisibility(View.VISIBLE);
      ((TextView) findViewById(R.id.zoom_message_text)).setText(resetMessage);

      // Any earlier message 4 is removed before a new one is posted 500 ms later, so rapid taps
      // leave only the last message pending.
      uiHandler.removeMessages(4);
      uiHandler.sendEmptyMessageDelayed(4, 500);

      // The zoom mode is stored per movie id and read back when the player is built in initializePlayer().
      SharedPreferences zoomPrefs = getSharedPreferences(
          "movie_zoom_" + currentItemId(),
          Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = zoomPrefs.edit();
      editor.putInt("zoom", zoomMode).apply();

      // The index is used directly as a PlayerView resize mode; the order of the mode name array
      // matches the values 0 to 4 it logs.
      playerView.setResizeMode(zoomMode);
      if (playerView.getSubtitleView() != null) {
        playerView.getSubtitleView().invalidate();
      }
    } else if (view.getParent() == trackContainer) {
      // Track buttons carry their renderer index as the tag, set in updateTrackButtons. Without
      // mapped track info yet, the click does nothing.
      MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
      if (mappedTrackInfo == null) {
        return;
      }
      CharSequence title = ((Button) view).getText();
      int rendererIndex = (int) view.getTag();
      int rendererType = mappedTrackInfo.getRendererType(rendererIndex);
      // Adaptive selection is offered for video, and for audio only when no video renderer has
      // tracks, as in audio-only streams.
      boolean allowAdaptiveSelections =
          rendererType == C.TRACK_TYPE_VIDEO
              || (rendererType == C.TRACK_TYPE_AUDIO && mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_NO_TRACKS);
      MediaItem movie = viewModel.state.getMediaItem();
      SimpleExoPlayer player = this.player;
      LanguageTrackSelector trackSelector = this.trackSelector;
      // The callback is reused as the dismiss listener, so closing the dialog in any way reaches
      // this activity.
      PlayerActivityCallback dismissListener = new PlayerActivityCallback(this);

      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      LayoutInflater inflater = LayoutInflater.from(builder.getContext());
      View dialogView = inflater.inflate(R.layout.track_selection_dialog, null);
      TrackSelectionView trackSelectionView = dialogView.findViewById(R.id.track_selection_view);
      trackSelectionView.trackSelector = trackSelector;
      trackSelectionView.rendererIndex = rendererIndex;
      trackSelectionView.player = player;
      trackSelectionView.mediaItem = movie;
      trackSelectionView.refreshViews();
      TrackDialogClickListener okListener = new TrackDialogClickListener(trackSelectionView, 1);
      AlertDialog dialog =
          builder
              .setTitle(title)
              .setView(dialogView)
              .setPositiveButton(android.R.string.ok, okListener)
              .create();
      // The dialog is handed back to the view so it can close or update it; the OK and show
      // listeners share the same view and code 1.
      trackSelectionView.setDialog(dialog);
      dialog.setOnShowListener(new TrackDialogShowListener(trackSelectionView, 1));
      dialog.setOnDismissListener(new DialogDismissAdapter(dismissListener));
      // The disable option exists only for text tracks and the default option only for video; the
      // pair just groups the dialog with its view.
      Pair<AlertDialog, TrackSelectionView> dialogPair = Pair.create(dialog, trackSelectionView);
      dialogPair.second.setShowDisableOption(rendererType == C.TRACK_TYPE_TEXT);
      dialogPair.second.setShowDefaultOption(rendererType == C.TRACK_TYPE_VIDEO);
      dialogPair.second.setAllowAdaptiveSelections(allowAdaptiveSelections);
      dialogPair.first.show();
    }
  }

  /**
   * Builds the UI, the cached data source and the cookie handler, wires click, touch and gesture
   * listeners, and restores saved playback state. The player itself is not created here: onStart
   * or onResume does that.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    Logger.debug("onCreate");
    super.onCreate(savedInstanceState);
    AppUtils.setNavigationBarBlack(this);

    Intent starter = getIntent();
    // The trailer flag comes from the launching intent; onNewIntent refreshes it when the activity
    // is reused.
    isTrailer = starter != null && starter.getBooleanExtra("is_trailer", false);

    viewModel = new ViewModelProvider(this).get(PlayerViewModel.class);
    viewModel.state = App.getSettings();
    App app = (App) getApplication();
    // Network reads use the app's user agent. The cache is read through FileDataSource with no
    // write sink, so existing cached data is served but nothing new is written.
    // FLAG_IGNORE_CACHE_ON_ERROR falls back to the network when a cache read fails.
    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(app, new DefaultHttpDataSource.Factory().setUserAgent(app.userAgent));
    Cache cache = app.getDownloadCache();
    mediaDataSourceFactory = new CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(dataSourceFactory)
        .setCacheReadDataSourceFactory(new FileDataSource.Factory()).setCacheWriteDataSinkFactory(null)
        .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);

    // Installed as the JVM-wide default once and only replaced if something else has taken its
    // place.
    if (CookieHandler.getDefault() != cookieManager) {
      CookieHandler.setDefault(cookieManager);
    }

    setContentView(R.layout.activity_player);
    View rootView = findViewById(R.id.player_root);
    rootView.setOnClickListener(this);

    View brightnessOverlay = findViewById(R.id.background_overlay);

    // For device models starting with the listed prefix, the root background is transparent and
    // the background overlay is shown instead; all other models get an opaque black root.
    rootView.setBackgroundColor(Build.MODEL.startsWith("BRAVIA") ? Color.TRANSPARENT : Color.BLACK);
    brightnessOverlay.setVisibility(Build.MODEL.startsWith("BRAVIA") ? View.VISIBLE : View.GONE);

    loadingView = findViewById(R.id.loading_view);
    titleView = findViewById(R.id.player_title);
    zoomButton = findViewById(R.id.zoom_button);
    zoomButton.setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ic_zoom,
        null));
    zoomButton.setOnClickListener(this);

    speedButton = findViewById(R.id.speed_button);
    speedButton.setImageDrawable(VectorDrawableCompat.create(getResources(),
        R.drawable.ic_speed, null));
    speedButton.setOnClickListener(this);

    defaultTrackButton = findViewById(R.id.default_track_button);
    defaultTrackButton.setOnClickListener(this);

    trackContainer = findViewById(R.id.track_buttons);
    LinearLayout controlsContainer = findViewById(R.id.controls);
    bottomControls = findViewById(R.id.bottom_controls);

    View statsOverlay = findViewById(R.id.stats_overlay);
    View statsText = findViewById(R.id.stats_text);
    // The stats text is made neither clickable nor focusable, so touches reach the overlay's own
    // touch listener and D-pad focus skips it.
    if (statsText != null) {
      statsText.setClickable(false);
      statsText.setFocusable(false);
    }
    // Touch slop and the long-press timeout are read once and given to the stats and swipe touch
    // listeners.
    int touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
    long longPressTimeout = ViewConfiguration.getLongPressTimeout();

    if (statsOverlay != null)
      statsOverlay.setOnTouchListener(new StatsTouchListener(this, longPressTimeout, touchSlop));
    // With "statistic_always" the overlay is on from the start, not only with the controller.
    if (statsOverlay != null && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("statistic_always", false))
      statsOverlay.setVisibility(View.VISIBLE);

    subtitleView = findViewById(R.id.exo_subtitles);
    playerView = findViewById(R.id.player_view);
    controllerOverlay = playerView.findViewById(R.id.exo_overlay);
    playerView.setControllerVisibilityListener(this);
    playerView.requestFocus();

    // After recreation, track parameters, auto-play, window and position come from the bundle
    // written by onSaveInstanceState. On a fresh start, defaults apply and a window of -1 with
    // TIME_UNSET marks "no resume point".
    if (savedInstanceState != null) {
      trackSelectorParameters = savedInstanceState.getParcelable("track_selector_parameters");
      autoPlay = savedInstanceState.getBoolean("auto_play");
      windowIndex = savedInstanceState.getInt("window");
      playbackPosition = savedInstanceState.getLong("position");
    } else {
      trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(this).build();
      autoPlay = true;
      windowIndex = -1;
      playbackPosition = C.TIME_UNSET;
    }

    ((DefaultTimeBar) findViewById(R.id.exo_progress)).setKeyTimeIncrement(60_000L);
    // The time bar moves 60 s per key step while the fast-forward and rewind buttons jump 15 s;
    // the 5000 ms controller timeout is later replaced by 3000 ms in initializePlayer.
    playerView.setControlDispatcher(new DefaultControlDispatcher(15000, 15000));
    playerView.setControllerShowTimeoutMs(5000);

    // Double taps are found by a GestureDetector fed from the swipe touch listener; when
    // "swipe_off" is set that listener is never attached, so these gestures go undetected as well.
    GestureDetector doubleTapDetector = new GestureDetector(this, new PlayerGestureListener(this));
    screenWidth = getResources().getDisplayMetrics().widthPixels;
    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    playerView.setClickable(true);

    SharedPreferences swipePrefs =
        PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    boolean swipeDisabled = swipePrefs.getBoolean("swipe_off", false);

    // Screen width and maximum music volume, read just above, are stored for the gesture code; the
    // swipe listener is attached only when swipes are enabled.
    if (!swipeDisabled) {
      playerView.setOnTouchListener(
          new SwipeTouchListener(this, doubleTapDetector, touchSlop));
    }

    findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
  }

  /**
   * Pending handler work is cleared before the activity goes away, so no hide task or message
   * touches the destroyed views. The disposable is only dropped here; onStop disposes it.
   */
  @Override
  public final void onDestroy() {
    Logger.debug("onDestroy");
    uiHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
    disposable = null;
  }

  /**
   * A reused activity drops its player and resume point, so the new intent starts at its default
   * position; the player is rebuilt by the next onResume or onStart, which see a null player.
   */
  @Override
  public final void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    releasePlayer();
    autoPlay = true;
    windowIndex = -1;
    playbackPosition = C.TIME_UNSET;
    setIntent(intent);
    isTrailer = intent != null && intent.getBooleanExtra("is_trailer", false);
  }

  /**
   * Restores the window brightness that onResume overrode, captures and reports the position
   * unless finishing, and on API 23 and lower releases the player here, pairing with creation in
   * onResume.
   */
  @Override
  public final void onPause() {
    Logger.debug("onPause");
    super.onPause();

    // -1 means onResume did not force brightness; after restoring, it is reset so a second onPause
    // does not reapply an old value.
    if (savedBrightness != -1f) {
      WindowManager.LayoutParams params = getWindow().getAttributes();
      params.screenBrightness = savedBrightness;
      savedBrightness = -1f;
      getWindow().setAttributes(params);
    }

    // Skipped while finishing, because finishPlayback has already saved and reported the position.
    if (!isFinishing() && player != null) {
      savedPosition = player.getContentPosition();
      savedWindow = player.getCurrentWindowIndex();
      reportProgress();
    }

    if (Util.SDK_INT <= 23) {
      if (playerView != null) {
        playerView.onPause();
      }
      releasePlayer();
    }
  }

  /**
   * Records the picture-in-picture state for onStop and hides the controller and stats overlay
   * while in the small window.
   */
  @Override
  public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
    super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    inPictureInPicture = isInPictureInPictureMode;
    if (isInPictureInPictureMode) {
      playerView.hideController();
      // findViewById is not null-checked here, unlike elsewhere in this class.
      findViewById(R.id.stats_overlay).setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Only the first result is read. Granted starts the player; denied shows a toast and closes. An
   * empty result array, as from a cancelled request, changes nothing.
   */
  @Override
  public final void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (grantResults.length == 0) {
      return;
    }
    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      initializePlayer();
    } else {
      showToast(this, getString(R.string.permission_denied));
      finish();
    }
  }

  /**
   * Ends playback when the activity has lived more than 14400 s (four hours), re-creates the
   * player on API 23 and lower or whenever it is missing, optionally forces full brightness, and
   * hides the system bars.
   */
  @Override
  public final void onResume() {
    long elapsedSeconds = (System.currentTimeMillis() - createdAtMillis) / 1000;
    Logger.debug("onResume (after " + elapsedSeconds + " seconds)");

    if (isFinishing()) {
      finish();
    } else {
      // Example: an activity created five hours ago has elapsedSeconds 18000, which is above
      // 14400, so onBackPressed runs before the rest of resume. On TV with the controller visible,
      // that call only hides the controller.
      if (elapsedSeconds > 14_400L) {
        Logger.debug("onBackPressed: delay: %s", elapsedSeconds);
        onBackPressed();
      }

      super.onResume();

      // The null check also re-creates the player on newer APIs after onNewIntent or any release
      // that left it null.
      if (Util.SDK_INT <= 23 || player == null) {
        initializePlayer();
        if (playerView != null) {
          playerView.onResume();
        }
      }

      // The previous brightness is kept in savedBrightness so onPause can give it back; a stored
      // value of -1 is the window default.
      boolean maxBrightness = PreferenceManager.getDefaultSharedPreferences(this)
          .getBoolean("max_brightness", false);
      if (maxBrightness) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        savedBrightness = params.screenBrightness;
        params.screenBrightness = 1.0f;
        getWindow().setAttributes(params);
      }

      hideSystemUI();
    }
  }

  /**
   * Saves the live track parameters and the current play state into the bundle under the keys
   * onCreate reads back.
   */
  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (trackSelector != null) {
      trackSelectorParameters = trackSelector.getParameters();
    }
    // syncPlaybackState refreshes windowIndex, playbackPosition and autoPlay from the player
    // first; without a player the values kept by the last release are saved.
    syncPlaybackState();
    outState.putParcelable("track_selector_parameters", trackSelectorParameters);
    outState.putBoolean("auto_play", autoPlay);
    outState.putInt("window", windowIndex);
    outState.putLong("position", playbackPosition);
  }

  /**
   * Starts a one-second tick, computed off the main thread and delivered on it, that feeds
   * PlayerActivityCallback. On API 24 and above the player is also created here, pairing with
   * release in onStop.
   */
  @Override
  public final void onStart() {
    Logger.debug("onStart");
    super.onStart();
    if (isFinishing()) {
      finish();
    } else {
      updateStats();
      TimeUnit seconds = TimeUnit.SECONDS;
      PlayerActivityCallback tickConsumer = new PlayerActivityCallback(this);
      // The first tick comes after one second; onStop disposes the subscription so ticks stop
      // while the activity is not visible.
      disposable = io.reactivex.Observable.interval(1L, 1L, seconds, io.reactivex.schedulers.Schedulers.computation())
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(tickConsumer);
      if (Util.SDK_INT > 23) {
        initializePlayer();
        if (playerView != null) {
          playerView.onResume();
        }
      }
    }
  }

  /**
   * Releases the media session, saves and reports the position unless finishing, leaves playback
   * if the activity was in picture-in-picture, releases the player on API 24+, and stops the tick.
   */
  @Override
  public final void onStop() {
    Logger.debug("onStop");
    MediaSessionCompat session = this.mediaSession;
    if (session != null) {
      session.setActive(false);
      session.release();
      mediaSession = null;
    }
    // saveCurrentPosition(false) stores the position locally and may send it to the server;
    // reportProgress hands it to Subscriptions as well.
    if (!isFinishing() && player != null) {
      savedPosition = player.getContentPosition();
      savedWindow = player.getCurrentWindowIndex();
      saveCurrentPosition(false);
      reportProgress();
    }

    // Stopping while in picture-in-picture, as when that window is closed, ends playback through
    // onBackPressed rather than leaving a hidden player.
    if (inPictureInPicture) {
      onBackPressed();
    }

    if (Util.SDK_INT > 23) {
      if (playerView != null) {
        playerView.onPause();
      }

      releasePlayer();
    }
    // The disposable is not nulled here, so a later onStart replaces it with a new subscription.
    if (disposable != null) disposable.dispose();
    super.onStop();
  }

  /**
   * When the user leaves the app off TV, enters picture-in-picture if the platform supports it and
   * the player is ready. On API 26+ the window takes the video's aspect ratio clamped between
   * 100/239 and 239/100.
   */
  @Override
  public final void onUserLeaveHint() {
    super.onUserLeaveHint();

    if (!AppUtils.isTelevision(this) && !isFinishing()) {
      Rational aspectRatio = new Rational(239, 100);
      Rational aspectMin = new Rational(100, 239);
      int sdk = Build.VERSION.SDK_INT;

      if (sdk >= 24 && getPackageManager().hasSystemFeature("android.software.picture_in_picture")) {
        if (player != null && player.getPlaybackState() == Player.STATE_READY) {
          if (sdk >= 26) {
            Format video = player.getVideoFormat();
            // Example: 1920x1080 gives about 1.78, inside the range, so it is used as is;
            // 4096x1000 gives about 4.1, so the 2.39 cap stays; 1000x3000 gives about 0.33, below
            // the floor of about 0.42, so 100/239 is used.
            PictureInPictureParams.Builder builder = PipCompat.newParamsBuilder();
            if (video != null) {
              Rational aspect = new Rational(video.width, video.height);
              if (!(aspect.floatValue() > aspectRatio.floatValue())) {
                if (aspect.floatValue() < aspectMin.floatValue()) {
                  aspectRatio = aspectMin;
                } else {
                  aspectRatio = aspect;
                }
              }
              PipCompat.setAspectRatio(builder, aspectRatio);
            }
            // With no video format yet, the builder is used without an aspect ratio.
            PipCompat.enterPictureInPicture(this, builder.build());
          } else {
            // API 24 and 25 have no parameter builder, so the plain call is used.
            enterPictureInPictureMode();
          }
        }
      }
    }
  }

  // Creates the player if needed and starts playback.
  @Override
  public final void preparePlayback() {
    initializePlayer();
  }

  /**
   * Builds the whole player stack when none exists and then may start a refresh-rate switch; when
   * a player already exists it only schedules hiding the controls. In both cases the track buttons
   * are rebuilt with the default button hidden.
   */
  public final void initializePlayer() {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

    // Frame-rate matching runs only when the "afr" preference is set (default false) and the
    // device is a television.
    boolean tvMode = prefs.getBoolean("afr", false) && AppUtils.isTelevision(this);

    if (player == null) {
      BitrateMeter meter = bitrateMeter = new BitrateMeter();
      // The adaptive selection task gets the bitrate meter and the value 1000; the same meter
      // later receives the load control and the player's analytics events.
      PoolTask trackSelectionFactory = new PoolTask(1000, meter);

      boolean smallBufferEnabled = prefs.getBoolean("small_buffer", false);
      int sdk = Build.VERSION.SDK_INT;

      // The buffer stays small (multiplier 1) when the small-buffer preference is on, the API is
      // below 26, or the model name contains one of the two listed names; otherwise it is six
      // times larger.
      boolean isLowApi = sdk < 26 && !smallBufferEnabled;
      String model = Build.MODEL;
      boolean isTargetTv = (model.toUpperCase().contains("KIVI") || model.toUpperCase().contains("XGIMI"))
          && !smallBufferEnabled;
      int bufferMultiplier = smallBufferEnabled || isTargetTv || isLowApi ? 1 : 6;

      Logger.debug("buffer coefficient %s (small buffer=%s, Build.VERSION.SDK_INT=%s, Build.MODEL=%s)",
          bufferMultiplier, smallBufferEnabled, sdk, model.toUpperCase());

      // Example: multiplier 6 gives 300000 ms (five minutes) of buffer; multiplier 1 gives 50000
      // ms. The same value is passed for the minimum and maximum buffer.
      int bufferMs = bufferMultiplier * 50000;

      // Checks that the fixed 10000 ms start and 5000 ms rebuffer thresholds fit inside the chosen
      // buffer. The smallest buffer, 50000 ms, passes every check.
      PlayerLoadControl.assertGreaterOrEqual(10000, 0, "bufferForPlaybackMs", "0");
      PlayerLoadControl.assertGreaterOrEqual(5000, 0, "bufferForPlaybackAfterRebufferMs", "0");
      PlayerLoadControl.assertGreaterOrEqual(bufferMs, 10000, "minBufferMs", "bufferForPlaybackMs");
      PlayerLoadControl.assertGreaterOrEqual(bufferMs, 5000, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
      PlayerLoadControl.assertGreaterOrEqual(bufferMs, bufferMs, "maxBufferMs", "minBufferMs");

      DefaultAllocator allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);
      // A trimming allocator with the default segment size backs the load control; the meter keeps
      // a reference to the load control.
      PlayerLoadControl loadControl = new PlayerLoadControl(allocator, bufferMs, bufferMs, bufferMs);
      bitrateMeter.loadControl = loadControl;

      // Preferred audio and subtitle track ids are stored per movie id under "audio" and "cc"; an
      // empty string means no preference, and a download uses id 0.
      int movieId = currentItemId();
      String preferredAudioId = getSharedPreferences("movie_tracks_" + movieId, Context.MODE_PRIVATE)
          .getString("audio", "");
      String preferredTextId = getSharedPreferences("movie_tracks_" + movieId, Context.MODE_PRIVATE)
          .getString("cc", "");

      DefaultTrackSelector.Parameters trackSelectParameters = new DefaultTrackSelector.ParametersBuilder(this).build();
      LanguageTrackSelector selector = new LanguageTrackSelector(trackSelectParameters, trackSelectionFactory);
      trackSelector = selector;
      selector.preferredAudioId = preferredAudioId;
      selector.preferredTextId = preferredTextId;
      // Saved parameters from a previous player or the instance bundle override the fresh defaults
      // before the player is built.
      if (trackSelectorParameters != null) {
        selector.setParameters(trackSelectorParameters);
      }
      // Each new player starts with empty stats, so counters do not carry over from the released
      // one.
      statsState = new PlaybackStats();

      // Shared bandwidth meter, created once per process
      DefaultBandwidthMeter bandwidthMeter;
      synchronized (App.class) {
        if (App.bandwidthMeter == null) {
          // Every initial bitrate estimate is 6000000 bit/s, whatever the network type.
          App.bandwidthMeter = new DefaultBandwidthMeter.Builder(App.instance)
              .setInitialBitrateEstimate(6000000L)
              .build();
        }
        bandwidthMeter = App.bandwidthMeter;
      }
      player = new SimpleExoPlayer.Builder(this)
          .setTrackSelector(trackSelector)
          .setLoadControl(loadControl)
          .setBandwidthMeter(bandwidthMeter)
          .build();

      // Lifts both viewport limits and allows mixed sample rates and channel counts; overrides
      // and disabled flags are kept.
      trackSelector.setParameters(trackSelector.buildUponParameters()
          .clearViewportSizeConstraints()
          .setAllowAudioMixedSampleRateAdaptiveness(true)
          .setAllowAudioMixedChannelCountAdaptiveness(true));

      player.addListener(new PlayerEventListener(this));
      // Track changes are forwarded to this activity through PlayerActivityCallback, and the
      // bitrate meter receives the same analytics stream.
      TrackChangeListener trackChangeListener = new TrackChangeListener(trackSelector, new PlayerActivityCallback(this));
      player.addAnalyticsListener(trackChangeListener);
      player.addAnalyticsListener(bitrateMeter);

      // Movie content with media usage; the player handles audio focus.
      AudioAttributes audioAttributes = new AudioAttributes.Builder()
          .setUsage(C.USAGE_MEDIA)
          .setContentType(C.CONTENT_TYPE_MOVIE)
          .build();
      player.setAudioAttributes(audioAttributes, true);

      Context applicationContext = getApplicationContext();
      ComponentName receiverName = new ComponentName(applicationContext, MediaButtonReceiver.class);
      // The media-button intent is made here: from Android 12 it must say it is immutable.
      android.app.PendingIntent mediaButtonIntent = android.app.PendingIntent.getBroadcast(applicationContext, 0,
          new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(receiverName),
          Build.VERSION.SDK_INT >= 23 ? android.app.PendingIntent.FLAG_IMMUTABLE : 0);
      // The session names MediaButtonReceiver, so hardware media buttons reach the callback below.
      // Each callback ignores commands while the player is null.
      mediaSession = new MediaSessionCompat(getApplicationContext(), getPackageName(), receiverName, mediaButtonIntent);
      mediaSession.setCallback(new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
          if (player != null) player.setPlayWhenReady(true);
        }

        @Override
        public void onPause() {
          if (player != null) player.setPlayWhenReady(false);
        }

        @Override
        public void onSeekTo(long pos) {
          if (player != null) player.seekTo(pos);
        }
      });
      // The session starts in the paused state with its supported actions set, and is activated
      // only after its callback is in place.
      updateSessionState(false);
      mediaSession.setActive(true);

      playerView.setPlayer(player);
      playerView.setPlaybackPreparer(this);
      playerView.setErrorMessageProvider(new PlayerErrorProvider(this));
      // The controller does not show by itself on state changes and hides after 3 s; it starts
      // hidden.
      playerView.setControllerAutoShow(false);
      playerView.setControllerShowTimeoutMs(3000);
      playerView.hideController();

      // Reapplies the chosen speed to the new player, so a speed picked earlier survives the
      // release.
      setPlaybackSpeed(selectedSpeedId);

      // Missing display-mode classes on some platforms raise NoClassDefFoundError; it is logged,
      // and autoFrameRateHelper may still be set if the failure happens after construction.
      try {
        AutoFrameRate helper = new AutoFrameRate(this);
        autoFrameRateHelper = helper;
        if (((SharedPreferences) helper.preferences).getBoolean("afr", true)) {
          DisplayModeSwitcher switcher = (DisplayModeSwitcher) helper.displaySwitcher;
          if ((DisplayModeManager) switcher.modeManager == null) {
            Activity switcherActivity = (Activity) switcher.activity;
            switcher.modeManager = new DisplayModeManager(switcherActivity);
          }
          ((DisplayModeManager) switcher.modeManager).getCurrentMode();
        }
      } catch (NoClassDefFoundError e) {
        Logger.error(e);
      }

      // The resize mode saved per movie by the zoom button is restored, with 0 as the default.
      zoomMode = getSharedPreferences("movie_zoom_" + movieId, Context.MODE_PRIVATE).getInt("zoom", 0);
      playerView.setResizeMode(zoomMode);

      boolean useSystemSubtitles = prefs.getBoolean("subtitles_design_by_system", false);
      Logger.debug("Use system settings for subtitles = %s", useSystemSubtitles);

      // Unless system caption settings are chosen, subtitles get a fixed size (fraction 0.0533 of
      // the view), a small bottom padding, white text on a transparent background and a black
      // outline.
      if (!useSystemSubtitles && playerView.getSubtitleView() != null) {
        playerView.getSubtitleView().setFractionalTextSize(0.0533f);
        playerView.getSubtitleView().setBottomPaddingFraction(0.01f);

        Color.parseColor("#99000000");
        CaptionStyleCompat style = new CaptionStyleCompat(Color.WHITE, 0, 0, CaptionStyleCompat.EDGE_TYPE_OUTLINE, Color.BLACK, null);
        playerView.getSubtitleView().setStyle(style);
        playerView.getSubtitleView().invalidate();
      }

      // The movie's details are looked up in the shared LRU cache by the current id; a miss leaves
      // fps unknown.
      MediaItem movie = (MediaItem) ((LruCache) AppCache.get().details)
          .get(currentItemId());
      boolean live = viewModel.state.getPlayerSettings().isLive();
      // A frame rate of 0 or less from the API counts as unknown.
      Float fps = movie != null ? movie.getFps() : null;
      if (fps != null && fps <= 0.0F) {
        fps = null;
      }

      Logger.debug("api fps = %s (live=%s), fps settings - %s", fps, live, tvMode);

      // Branch order for frame-rate matching: an HLS stream URL is probed on a background thread;
      // otherwise a known fps is applied; otherwise a live stream assumes 50 fps; otherwise only
      // the controls are scheduled to hide.
      if (tvMode && autoFrameRateHelper != null) {
        PlayerSettings playerSettings =
            viewModel != null ? viewModel.state.getPlayerSettings() : null;
        Playlist playlist =
            playerSettings != null ? playerSettings.getPlaylist() : null;
        Uri streamUri = null;
        if (playlist != null && !playlist.getItems().isEmpty()) {
          // Clamps the playlist index into range. Example: index 7 with 3 items picks 2, and -1
          // picks 0.
          int safePosition = Math.max(
              0,
              Math.min(
                  playlist.getCurrentIndex(),
                  playlist.getItems().size() - 1));
          String video = playlist.getItems().get(safePosition).getUrl();
          if (!TextUtils.isEmpty(video)) {
            streamUri = Uri.parse(video);
          }
        }
        if (streamUri != null && Util.inferContentType(streamUri) == C.TYPE_HLS) {
          // The probe captures the generation current at launch; a later release or frame-rate
          // request raises generation above this value.
          int probeGeneration = generation;
          StreamFpsProbe probe = new StreamFpsProbe(this, streamUri, probeGeneration, fps, live);
          new Thread(probe, "afr-stream-fps").start();
        } else if (fps != null) {
          // applyFrameRate bumps generation and reports its outcome through
          // FrameRateResultCallback.
          applyFrameRate(fps);
        } else if (live) {
          applyFrameRate(50f);
        } else {
          // Without any frame-rate work the hide task is posted at once.
          scheduleHideControls(0L);
        }
      } else {
        scheduleHideControls(0L);
      }
    } else {
      scheduleHideControls(0L);
    }

    // The default-track button starts hidden on every call; updateTrackButtons then adds one
    // button for each renderer that has tracks.
    trackButtonVisible = false;
    updateTrackButtons();
  }

  /** Id of the item played, under which its zoom and track choices are kept; 0 for a download. */
  public final int currentItemId() {
    MediaItem item = viewModel != null && viewModel.state != null ? viewModel.state.getMediaItem() : null;
    return item != null && item.getId() != null ? item.getId() : 0;
  }

  /**
   * Tells the media session whether the player plays, with the actions it takes; without them the
   * session would drop the media keys it is sent.
   */
  public final void updateSessionState(boolean playing) {
    if (mediaSession == null) return;
    long position = player != null ? player.getCurrentPosition() : 0L;
    mediaSession.setPlaybackState(new android.support.v4.media.session.PlaybackStateCompat.Builder()
        .setActions(android.support.v4.media.session.PlaybackStateCompat.ACTION_PLAY
            | android.support.v4.media.session.PlaybackStateCompat.ACTION_PAUSE
            | android.support.v4.media.session.PlaybackStateCompat.ACTION_PLAY_PAUSE
            | android.support.v4.media.session.PlaybackStateCompat.ACTION_SEEK_TO)
        .setState(playing ? android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
            : android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED, position, 1.0f)
        .build());
  }

  /** Playback runs (or is ready): a former error is over. */
  public final void onPlaybackStarted() {
    hasError = false;
  }

  /** Paused by the user: the position is kept locally. */
  public final void onPlaybackPaused() {
    reportProgress();
  }

  /** Shows the controller when asked (after an error); the track buttons follow the tracks. */
  public final void updateControls(boolean show) {
    if (show && playerView != null) {
      playerView.showController();
    }
    updateTrackButtons();
  }

  /** With the controller shown, the visible play or pause button takes the D-pad focus. */
  public final void updatePlayButton() {
    if (playerView == null || !controllerVisible) return;
    View play = playerView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_play);
    View pause = playerView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_pause);
    View target = play != null && play.getVisibility() == View.VISIBLE ? play : pause;
    // Focus moves only when nothing in the window holds it, so a focus the user has placed on
    // another control is kept.
    if (target != null && target.getVisibility() == View.VISIBLE && getCurrentFocus() == null) {
      target.requestFocus();
    }
  }

  /**
   * Judges the content a trailer by any of these signals, in order: the flag from the intent, the
   * settings' trailer flag, a Cyrillic marker word in the settings' title or name, any playlist
   * entry flagged, titled or with a URL path marking a trailer, or an entry URL equal to the
   * movie's trailer URL.
   */
  public final boolean isTrailerContent() {
    // The cached flag is checked first; the intent is read again in case it has been replaced
    // without updating the field.
    if (this.isTrailer) return true;

    Intent intent = getIntent();
    if (intent != null && intent.getBooleanExtra("is_trailer", false)) return true;

    if (viewModel != null && viewModel.state != null) {
      PlayerSettings settings = viewModel.state.getPlayerSettings();
      if (settings != null) {
        if (settings.isTrailer()) return true;
        // Text matches are case-insensitive through toLowerCase on the title or name, with the
        // marker word itself written in lower case.
        if (settings.getTitle() != null && settings.getTitle().toLowerCase().contains("трейлер")) return true;
        if (settings.getName() != null && settings.getName().toLowerCase().contains("трейлер")) return true;

        Playlist playlist = settings.getPlaylist();
        if (playlist != null && playlist.getItems() != null) {
          // One trailer entry anywhere in the playlist marks the whole content as a trailer, not
          // only the entry that is playing.
          for (PlaylistEntry td : playlist.getItems()) {
            if (td != null) {
              if (td.isTrailer()) return true;
              if (td.getTitle() != null && td.getTitle().toLowerCase().contains("трейлер")) return true;
              if (td.getUrl() != null && (td.getUrl().contains("/trailers/") || td.getUrl().contains("/trailer/"))) return true;
            }
          }
        }
      }

      // Reached only when no earlier signal matched; it needs a non-empty trailer URL on the movie
      // and an entry whose URL equals it exactly.
      MediaItem movie = viewModel.state.getMediaItem();
      if (movie != null && movie.getTrailer() != null && !TextUtils.isEmpty(movie.getTrailer().getUrl())) {
        String trailerUrl = movie.getTrailer().getUrl();
        if (settings != null && settings.getPlaylist() != null && settings.getPlaylist().getItems() != null) {
          for (PlaylistEntry td : settings.getPlaylist().getItems()) {
            if (td != null && trailerUrl.equals(td.getUrl())) return true;
          }
        }
      }
    }

    return false;
  }

  /**
   * Bumps generation and cancels the hide task, then, if a player exists, keeps its track
   * parameters and play state, releases it and drops the selector and meter links, so the next
   * initializePlayer starts from scratch.
   */
  public final void releasePlayer() {
    // Raised even when no player exists, so any value captured earlier by scheduleHideControls,
    // applyFrameRate or the probe no longer equals the current one.
    generation++;
    if (hideControlsTask != null) {
      uiHandler.removeCallbacks(hideControlsTask);
      hideControlsTask = null;
    }
    if (player != null) {
      if (trackSelector != null) {
        // Track selection and position are captured before the player is torn down, so the next
        // initializePlayer() call can restore them.
        trackSelectorParameters = trackSelector.getParameters();
      }
      // Must run before release: it reads window, position and play state from the live player.
      syncPlaybackState();

      player.release();

      player = null;
      trackSelector = null;

      // The meter's weak player reference is cleared, so it no longer points at the released
      // player.
      BitrateMeter meter = bitrateMeter;
      if (meter != null) {
        meter.playerRef = new WeakReference<>(null);
        bitrateMeter = null;
      }
    }
  }

  /**
   * Replaces any pending hide task with one that carries the current generation and code 1; a
   * delay of 0 or less posts it for the next main-loop pass.
   */
  public final void scheduleHideControls(long delayMs) {
    if (hideControlsTask != null) {
      uiHandler.removeCallbacks(hideControlsTask);
      hideControlsTask = null;
    }
    // Captured at scheduling time; a releasePlayer or applyFrameRate before the task runs raises
    // generation above it.
    int runGeneration = generation;
    PlaybackTask runnable = new PlaybackTask(runGeneration, 1, this);
    hideControlsTask = runnable;

    if (delayMs > 0L) uiHandler.postDelayed(runnable, delayMs);
    else uiHandler.post(runnable);
  }

  /**
   * Chooses a display mode at the current resolution whose refresh rate suits the video fps, then
   * asks the display to switch. Each path ends in one report: directly through
   * FrameRateResultCallback, or through a message sent to the mode handler.
   */
  public final void applyFrameRate(float fps) {
    // Each request raises generation and hands the new value to the callback, so earlier callbacks
    // carry older values.
    int requestGeneration = ++generation;

    AutoFrameRate helper = this.autoFrameRateHelper;

    FrameRateResultCallback resultCallback = new FrameRateResultCallback(this, requestGeneration);
    // The default here is true, while initializePlayer() reads the same "afr" key with a default of false before
    // calling this. An unset key therefore never reaches this method from initializePlayer().
    if (!((SharedPreferences) helper.preferences).getBoolean("afr", true)) {
      Logger.debug("apply: autoframerate not enabled... exiting...");
      resultCallback.onResult(false);
    } else {
      // The mode-change callback wraps the result callback with the value 26 and is stored on the
      // switcher before any switch starts.
      ModeChangeCallback modeCallback = new ModeChangeCallback(resultCallback, 26);
      DisplayModeSwitcher switcher = (DisplayModeSwitcher) helper.displaySwitcher;
      switcher.callback = modeCallback;

      Logger.debug("Applying mode change... Video fps: %s", fps);

      Window window = ((Activity) helper.activity).getWindow();

      // On unsupported devices the whole search is skipped, and the result is reported as false at
      // the end.
      if (DisplayModeSwitcher.isSupported()) {
        if ((DisplayModeManager) switcher.modeManager == null) {
          switcher.modeManager = new DisplayModeManager((Activity) switcher.activity);
        }

        DisplayMode[] modes = ((DisplayModeManager) switcher.modeManager).getSupportedModes();
        Logger.debug("Modes supported by device:");
        for (DisplayMode mode : modes) {
          Logger.debug(mode.toString());
        }

        new ArrayList<>();
        Logger.info("Need resolution switch: %s", Boolean.FALSE);

        // Only modes with exactly the current width and height are candidates, so this path
        // changes the refresh rate and never the resolution. A null current mode leaves no
        // candidates.
        DisplayMode currentMode = ((DisplayModeManager) switcher.modeManager).getCurrentMode();
        List<DisplayMode> modesWithSameRes;
        if (currentMode == null) {
          modesWithSameRes = Collections.emptyList();
        } else {
          ArrayList<DisplayMode> sameRes = new ArrayList<>();
          for (DisplayMode mode : modes) {
            if (mode != null && mode.height == currentMode.height && mode.width == currentMode.width) {
              sameRes.add(mode);
            }
          }
          modesWithSameRes = sameRes;
        }

        // Video frame rate (x100) -> acceptable display refresh rates (x100), in order of preference
        HashMap<Integer, int[]> rateCandidates = new HashMap<>();
        rateCandidates.put(1500, new int[]{3000, 6000});
        rateCandidates.put(2397, new int[]{2397, 2400, 3000, 6000});
        rateCandidates.put(2400, new int[]{2400, 3000, 6000});
        rateCandidates.put(2500, new int[]{2500, 5000});
        rateCandidates.put(2997, new int[]{2997, 3000, 6000});
        rateCandidates.put(3000, new int[]{3000, 6000});
        rateCandidates.put(5000, new int[]{5000, 2500});
        rateCandidates.put(5994, new int[]{5994, 6000, 3000});
        rateCandidates.put(6000, new int[]{6000, 3000});
        // The fps is scaled by 100 and truncated to match the table keys. Example: 25 fps gives
        // 2500, whose candidates are 2500 then 5000.
        int rate = (int) (fps * 100.0F);
        // Any rate from 2300 to 2399 is treated as 2397, so near-24 rates share the 2397 list;
        // 24.00 gives 2400 and keeps its own entry.
        if (rate >= 2300 && rate <= 2399) {
          rate = 2397;
        }

        DisplayMode closerMode = null;
        // Rates missing from the table, such as 2000 for 20 fps, find no mode and are reported as
        // not found.
        if (rateCandidates.containsKey(rate)) {
          // Modes are keyed by truncated refresh rate times 100; when two modes share a key, the
          // later one in the list wins.
          HashMap<Integer, DisplayMode> modesByRate = new HashMap<>();
          for (DisplayMode mode : modesWithSameRes) {
            modesByRate.put((int) (mode.refreshRate * 100.0F), mode);
          }
          // Candidates are tried in table order and the first present rate wins. Example: for
          // 2500, a display offering 60 Hz and 50 Hz at this resolution picks the 50 Hz mode.
          for (int candidate : rateCandidates.get(rate)) {
            if (modesByRate.containsKey(candidate)) {
              closerMode = modesByRate.get(candidate);
              break;
            }
          }
        }

        // No match or an already-current match both fall through to the false result at the end of
        // the method.
        if (closerMode == null) {
          Logger.info("Could not find closer refresh rate for " + fps + "fps");
        } else {
          Logger.info("Found closer framerate: " + closerMode.refreshRate + " for fps " + fps);
          Logger.info("Current mode: %s", currentMode);
          // The chosen mode differs from the current one, so its id is recorded on the switcher
          // before the switch is attempted.
          if (!closerMode.equals(currentMode)) {
            int modeId = closerMode.modeId;
            switcher.requestedModeId = modeId;
            DisplayModeManager modeSwitcher = (DisplayModeManager) switcher.modeManager;
            // A mode id of 0 is no real mode: playback starts without a switch. Below this check,
            // every exit path reports through the handler.
            if (modeId == 0) {
              resultCallback.onResult(false);
              return;
            }
            String device = Build.MODEL;
            ModeSwitchHandler handler = modeSwitcher.handler;
            handler.switcher = switcher;

            if (!DisplayModeSwitcher.isSupported()) {
              Log.i("d", "Attempt to set preferred Display mode on an unsupported device: " + device);
              handler.sendMessage(handler.obtainMessage(3, 1, 1, null));
              return;
            }

            String manufacturer = Build.MANUFACTURER;
            // The overlay path is used only for 4K modes on devices whose model prefix and
            // manufacturer match the checks here.
            boolean isAmazonDevice = device.startsWith("AFT") && "Amazon".equalsIgnoreCase(manufacturer);

            AtomicBoolean isChangeInProgressRef = modeSwitcher.switchInProgress;
            // Only one switch may run at a time; a second request while the flag is set is
            // reported to the handler and dropped.
            if (isChangeInProgressRef.get()) {
              Log.e("d",
                  "setPreferredDisplayModeId is already in progress! Cannot set another while it is in progress");
              handler.sendMessage(handler.obtainMessage(3, null));
              return;
            }

            // The requested id must differ from the active one and appear among the supported
            // modes; the loop also records whether that mode is 2160 lines tall or more.
            DisplayMode activeMode = modeSwitcher.getCurrentMode();
            if (activeMode != null && activeMode.modeId != modeId) {
              boolean exists = false;
              boolean is4k = false;
              for (DisplayMode mode : modeSwitcher.getSupportedModes()) {
                if (mode.modeId == modeId) {
                  is4k = mode.height >= 2160;
                  exists = true;
                  break;
                }
              }

              if (!exists) {
                Log.e("d", "Requested mode id not among the supported Mode Id.");
                handler.sendMessage(handler.obtainMessage(3, 1, 1, null));
                return;
              }

              // From here the switch counts as in progress: the handler gets the requested id, and
              // the overlay receiver and a display listener are registered on the handler.
              isChangeInProgressRef.set(true);
              handler.requestedModeId = modeId;

              // From API 33 a receiver must declare whether it is exported; the overlay state
              // broadcast comes from outside the app, so it is registered as exported.
              IntentFilter filter = new IntentFilter("com.amazon.tv.notification.modeswitch_overlay.action.STATE_CHANGED");

              if (Build.VERSION.SDK_INT >= 33) {
                modeSwitcher.context.registerReceiver(modeSwitcher.overlayReceiver, filter, Context.RECEIVER_EXPORTED);
              } else {
                modeSwitcher.context.registerReceiver(modeSwitcher.overlayReceiver, filter);
              }

              // The display listener, window and overlay choice are stored on the manager, which
              // completes the switch when the display reports a change.
              ModeDisplayListener listener = modeSwitcher.displayListener = new ModeDisplayListener(modeSwitcher);
              modeSwitcher.displayManager.registerDisplayListener(listener, handler);

              modeSwitcher.listening = true;
              modeSwitcher.window = window;
              modeSwitcher.useOverlay = isAmazonDevice && is4k;

              // The target mode is written through the preferredDisplayModeId field, found by
              // reflection on the window's layout params; if the lookup fails, the handler gets a
              // failure message.
              Class layoutParamsClass = window.getAttributes().getClass();
              Field preferredDisplayModeIdField;
              try {
                preferredDisplayModeIdField = layoutParamsClass.getDeclaredField("preferredDisplayModeId");
              } catch (Exception e) {
                Log.e("d", "error getting field", e);
                handler.sendMessage(handler.obtainMessage(3, 1, 1, null));
                return;
              }

              // On the overlay path the overlay is requested by broadcast, and message 5 is posted
              // 2 s later; the field is not set directly on this path.
              if (modeSwitcher.useOverlay) {
                modeSwitcher.overlayShown = false;
                modeSwitcher.context.sendBroadcast(new Intent("com.amazon.tv.notification.modeswitch_overlay.action.ENABLE"));
                Log.i("d", "Sending the broadcast to display overlay");
                handler.sendMessageDelayed(handler.obtainMessage(5), 2000L);
                return;
              }
              // Without an overlay, the manager writes the mode id into the field straight away.
              modeSwitcher.setModeField(preferredDisplayModeIdField, modeId);
              return;
            }
            // A null active mode or one already at the requested id ends here; the active mode
            // goes along with the message.
            Log.i("d", "Current mode id same as mode id requested or is Null. Aborting.");
            handler.sendMessage(handler.obtainMessage(3, 1, 1, activeMode));
            return;
          }
          Logger.info("Do not need to change mode.");
        }
      }
      // Reached when frame-rate matching is unsupported, no closer mode exists or the current mode
      // already fits; playback continues without a switch.
      resultCallback.onResult(false);
    }
  }

  /**
   * Ends the activity with RESULT_OK and an intent carrying "end_by" and "position". Trailers
   * always report position 0 and save nothing. Other content reports the player's position,
   * records the current episode in the settings, and saves progress unless playback reached its
   * end.
   */
  public final void finishPlayback(String endBy) {
    Intent intent = new Intent();
    // Trailers return before the player is read, so their result never depends on player state.
    if (isTrailerContent()) {
      intent.putExtra("is_trailer", true);
      intent.putExtra("position", 0);
      intent.putExtra("end_by", endBy);
      setResult(RESULT_OK, intent);
      finish();
      return;
    }
    if (player != null) {
      // The position is narrowed to an int of milliseconds; without a player the intent carries no
      // "position" at all.
      intent.putExtra("position", (int) player.getCurrentPosition());
      Playlist playlist;
      if (viewModel.state.getPlayerSettings() != null) {
        playlist = viewModel.state.getPlayerSettings().getPlaylist();
      } else {
        playlist = null;
      }
      // Season, episode and video id of the entry under the current window are written back to the
      // shared settings, so the caller can tell where playback stopped.
      if (playlist != null && player.getCurrentWindowIndex() < playlist.getItems().size()) {
        PlaylistEntry item = playlist.getItems().get(player.getCurrentWindowIndex());
        PlayerSettings settings = viewModel.state.getPlayerSettings();
        settings.setSeason(item.getSeason());
        settings.setEpisode(item.getEpisode());
        settings.setVideoId(item.getVideoId());
        viewModel.state.setPlayerSettings(settings);
      }
      // On "playback_completion" the position is not saved, since the end of the item would
      // otherwise be stored as the resume point.
      if (!"playback_completion".equals(endBy)) {
        saveCurrentPosition(false);
        reportProgress();
      }
    }
    intent.putExtra("end_by", endBy);
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * Rebuilds the track button row: the default-track button is always present and stays the last
   * child, and one labelled button per audio, video or text renderer with tracks is inserted
   * before it, in renderer order.
   */
  public final void updateTrackButtons() {
    // The row is cleared even without a player, leaving only the default button.
    trackContainer.removeAllViews();
    defaultTrackButton.setVisibility(trackButtonVisible ? View.VISIBLE : View.GONE);
    trackContainer.addView(defaultTrackButton);
    // The mapped info is read from the selector only after the player check, since releasePlayer
    // nulls both together.
    if (player == null) {
      return;
    }
    MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
    if (mappedTrackInfo == null) {
      return;
    }
    for (int renderIndex = 0; renderIndex < mappedTrackInfo.getRendererCount(); renderIndex++) {
      TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(renderIndex);
      // Text renderers are scanned track by track; only tracks whose MIME type is not
      // "application/cea-608" count, so a stream with nothing but those captions gets no subtitle
      // button.
      boolean isTypeText = player.getRendererType(renderIndex) == C.TRACK_TYPE_TEXT;
      int realTextTracks = 0;
      if (isTypeText) {
        for (int groupNumber = 0; groupNumber < trackGroups.length; groupNumber++) {
          TrackGroup group = trackGroups.get(groupNumber);
          for (int trackNumber = 0; trackNumber < group.length; trackNumber++) {
            Format textFormat = group.getFormat(trackNumber);
            String mimeType = textFormat.sampleMimeType != null ? textFormat.sampleMimeType : "";
            if (!mimeType.equals("application/cea-608")) {
              realTextTracks++;
            }
            String language =
                !TextUtils.isEmpty(textFormat.language) && !"und".equals(textFormat.language)
                    ? textFormat.language : "";
            Logger.debug("mime: " + mimeType + " lang: " + language);
          }
        }
      }
      // Example: a text renderer with one CEA-608 track and one WebVTT track has realTextTracks 1
      // and gets a button; with only the CEA-608 track it gets none.
      if ((trackGroups.length != 0 && !isTypeText) || (isTypeText && realTextTracks > 0)) {
        Button button = new Button(this);
        int trackType = player.getRendererType(renderIndex);
        int label;
        switch (trackType) {
          case C.TRACK_TYPE_AUDIO:
            label = R.string.track_audio;
            break;
          case C.TRACK_TYPE_VIDEO:
            label = R.string.track_video;
            break;
          case C.TRACK_TYPE_TEXT:
            label = R.string.track_text;
            break;
          // continue leaves the switch and moves to the next renderer, so the button built for an
          // unlisted renderer type is never added.
          default:
            continue;
        }
        button.setText(label);
        button.setTag(renderIndex);
        button.setBackgroundResource(R.drawable.track_button_bg);
        button.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        button.setOnClickListener(this);
        // Inserting at childCount - 1 keeps the default button last. Example: [default] becomes
        // [audio, default] and then [audio, video, default].
        int count = trackContainer.getChildCount();
        trackContainer.addView(button, count - 1);
      }
    }
  }

  /**
   * Stores the resume point locally under the entry's progress key when the duration is known,
   * then sends the position in whole seconds to the server API, unless it is a near-duplicate of
   * the last call or any trailer signal matches. isError only affects the log line.
   */
  public final void saveCurrentPosition(boolean isError) {
    if (isTrailerContent()) return;
    Logger.debug("updateCurrentPosition(). isError : %s", isError);
    Playlist playlist = viewModel.state.getPlayerSettings().getPlaylist();
    if (playlist == null || player == null) return;
    // Positions of 0 or below, window indexes beyond the playlist and entries that are missing,
    // flagged as trailers or with ids of 0 or below are never saved.
    if (player.getCurrentWindowIndex() >= playlist.getItems().size()) return;
    if (player.getCurrentPosition() <= 0) return;

    PlaylistEntry item = playlist.getItems().get(player.getCurrentWindowIndex());
    if (item == null || item.isTrailer() || item.getId() <= 0) return;

    if (item.getUrl() != null
        && (item.getUrl().contains("/trailers/") || item.getUrl().contains("/trailer/"))) return;

    long position = player.getCurrentPosition();
    long duration = player.getDuration();

    // Live or not yet prepared content, with TIME_UNSET or a duration of 0, skips the local save
    // but can still reach the server call.
    if (duration > 0 && duration != C.TIME_UNSET) {
      AppUtils.savePlaybackPosition(this, item.getProgressKey(), position, duration);
    }

    if (item.getId() <= 0) return;

    // Calls for the same item within 5000 ms of the last sent position are dropped. Example: last
    // sent 120000 ms, now 123000 ms, same id: filtered; at 126000 ms it is sent.
    if (Math.abs(position - viewModel.lastPosition) <= 5000
        && item.getId() == viewModel.lastItemId) {
      Logger.debug("filtered updateCurrentPosition() call!");
      return;
    }

    System.currentTimeMillis();
    // The dedupe state is updated before the trailer and null checks below, so a call that later
    // returns early still counts as sent.
    viewModel.lastPosition = position;
    viewModel.lastItemId = item.getId();

    AppState appState = App.getSettings();
    MediaItem movie = appState.getMediaItem();
    PlayerSettings settings = appState.getPlayerSettings();

    // Repeats the trailer tests against the item, the global settings and the movie's trailer URL,
    // reading from App.getSettings() rather than the view model.
    boolean isTrailerItem = item.isTrailer()
        || item.getId() <= 0
        || (!TextUtils.isEmpty(item.getTitle()) && item.getTitle().toLowerCase().contains("трейлер"))
        || (!TextUtils.isEmpty(item.getUrl())
            && (item.getUrl().contains("/trailers/") || item.getUrl().contains("/trailer/")));
    boolean isTrailerSettings = settings != null
        && (settings.isTrailer()
            || (!TextUtils.isEmpty(settings.getTitle())
                && settings.getTitle().toLowerCase().contains("трейлер"))
            || (!TextUtils.isEmpty(settings.getName())
                && settings.getName().toLowerCase().contains("трейлер")));
    boolean isMovieTrailerUrl = movie != null && movie.getTrailer() != null
        && !TextUtils.isEmpty(item.getUrl()) && item.getUrl().equals(movie.getTrailer().getUrl());

    // Trailers and missing movie or settings end the call before any request is built.
    if (isTrailerItem || isTrailerSettings || isMovieTrailerUrl) return;

    if (movie == null || settings == null) return;

    // Series progress is sent by season and episode, films by video id; both use the movie id and
    // the position in seconds.
    boolean isSerial = PlayerUtils.isSeries(movie);
    ApiInterface api = App.getApi();
    // The cast binds to position before the division. Example: 90500 ms becomes 90 seconds.
    int sec = (int) position / 1000;
    Logger.debug("set watching time id: %s  time: %s ", movie.getId(), sec);
    retrofit2.Call<StatusResponse> call = !isSerial
        ? api.setWatchingInfo(movie.getId().intValue(), item.getVideoId(), sec)
        : api.setWatchingInfoSerial(movie.getId().intValue(), item.getSeason(), item.getEpisode(), sec);
    Logger.debug("setWatchingInfo (sec): %s", sec);
    // The request is queued asynchronously with a SilentCallback that receives the seconds value;
    // this method does not wait for the reply.
    call.enqueue(new app.net.SilentCallback<>(sec));
  }

  /**
   * Copies play-when-ready, window and position from the player into the fields saved in the
   * bundle and used by the next player; without a player they are left as they are.
   */
  public final void syncPlaybackState() {
    if (player != null) {
      autoPlay = player.getPlayWhenReady();
      windowIndex = player.getCurrentWindowIndex();
      // Positions are clamped at 0, so a negative reading is never stored.
      playbackPosition = Math.max(0L, player.getCurrentPosition());
    }
  }

  /**
   * Redraws the stats text: title, release tag, resolution, markers for a recent refresh and the
   * bitrate trend, bitrate, codec, channel bandwidth, buffered seconds and the rebuffer count. It
   * then adopts stats as the new statsState and decides whether a pinned overlay reappears.
   */
  public final void updateStatsOverlay(PlaybackStats stats) {
    TextView view = findViewById(R.id.stats_text);
    if (view == null) return;

    StringBuilder bufferStr = new StringBuilder();
    // Buffered time is shown in whole seconds, truncated: 12900 ms shows as 12.
    bufferStr.append(player != null ? player.getTotalBufferedDuration() / 1000L : 0L).append(" с.");
    String codecName = stats.getCodec().toUpperCase();

    SpannableStringBuilder sb = new SpannableStringBuilder();

    // The title and rebuffer count are read from statsState before it is replaced by stats at the
    // end of this method.
    sb.append(statsState.getTitle()).append("\n");
    sb.append(stats.getReleaseTag()).append(" ");
    sb.append(String.valueOf(stats.getWidth())).append("x")
        .append(String.valueOf(stats.getHeight()));

    // A refresh mark and a down arrow share the reddish colour and an up arrow uses the green one;
    // each span covers only its own marker characters.
    if (stats.isRecentlyRefreshed()) {
      int s = sb.length();
      sb.append(" \u2715");
      sb.setSpan(new ForegroundColorSpan(Color.parseColor("#B06868")), s, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // Trend 1 draws the up arrow and -1 the down arrow; 0 or any other value draws nothing.
    int trend = stats.getBitrateTrend();
    if (trend == 1) {
      int s = sb.length();
      sb.append(" \u2191");
      sb.setSpan(new ForegroundColorSpan(Color.parseColor("#78A07A")), s, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    } else if (trend == -1) {
      int s = sb.length();
      sb.append(" \u2193");
      sb.setSpan(new ForegroundColorSpan(Color.parseColor("#B06868")), s, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    sb.append(" (").append(String.valueOf(stats.getBitrate())).append(" Мбит.с)");

    sb.append(codecName.isEmpty() ? "" : " " + codecName);

    sb.append("\nКанал: ").append(stats.getTotalBandwidth()).append(" Мбит.с");

    sb.append(" Буфер: ")
        .append(bufferStr);

    if (statsState.getRebuffers() > 0) {
      sb.append(" Ошибок: ").append(String.valueOf(statsState.getRebuffers()));
    }

    // From here on statsState is the passed object, so updateStats writes its next title into it.
    this.statsState = stats;

    view.setText(sb);
    lastStatsUpdate = System.currentTimeMillis();
    View statsOverlay = findViewById(R.id.stats_overlay);

    // While pinned, the overlay comes back only on a recent refresh or a bitrate-trend change, and
    // only 10 s or more after the pin. When neither is flagged, it is hidden again.
    if (statsOverlay != null && statsPinned) {
      if (stats.isRecentlyRefreshed() || stats.getBitrateTrend() != 0) {
        if (System.currentTimeMillis() - statsPinnedTime >= 10_000L && statsOverlay.getVisibility() != View.VISIBLE) {
          statsOverlay.animate().cancel();
          statsOverlay.setAlpha(1f);
          statsOverlay.setVisibility(View.VISIBLE);
        }
      } else {
        // A pinned overlay that is visible with no change flagged is hidden at once, without the
        // fade used elsewhere.
        if (statsOverlay.getVisibility() == View.VISIBLE) {
          statsOverlay.setVisibility(View.GONE);
        }
      }
    }
  }
}
