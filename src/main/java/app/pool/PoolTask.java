/*
 * Adapts many unrelated callback, listener and factory interfaces onto one class, where each
 * instance acts on a single untyped target chosen by its constructor and, in the shared callbacks,
 * branches on the int kind. The stream helpers read bytes from an InputStream target, the Retrofit
 * and Rx callbacks update bookmark, filter, history and episode screens, and the annotation
 * visitor fills a Kotlin class header from metadata keys. The track-selection factory builds fixed
 * and adaptive selections and gives each adaptive one a table of bitrate checkpoints. The small
 * adapters release a latch, wrap converter results in Optional, zip pairs through a BiFunction,
 * and build file data sources. Each method casts target to the type it needs, so calling a method
 * on an instance built for another purpose throws ClassCastException.
 */
package app.pool;

import androidx.core.util.Pools;

import app.encoders.JsonEncoder;
import app.encoders.JsonEncoderContext;
import app.ui.CountryFlag;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import okhttp3.ResponseBody;

import com.google.android.exoplayer2.source.TrackGroup;

import annotations.AnnotationArgumentVisitor;
import annotations.AnnotationArrayArgumentVisitor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Converter;

import app.player.track.BandwidthProvider;
import com.google.android.exoplayer2.trackselection.BaseTrackSelection;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;

import android.content.res.Resources;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;

import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import com.google.android.exoplayer2.Format;

import callbacks.PlayerResultListener;

import app.player.track.AdaptiveTrackSelection;
import app.player.track.BitrateMeter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.ui3.DialogCallback;

import cache.AppCache;

import holders.ActivityHolder;

import logging.Logger;

import retrofit2.adapter.rxjava2.Result;

import watch.kino.R;
import watch.kino.activity.ActivateActivity;
import watch.kino.activity.BookmarkActivity;
import watch.kino.activity.EpisodeActivity;
import watch.kino.activity.FilterActivity;
import watch.kino.activity.ISeeActivity;
import watch.kino.activity.RootActivity;
import watch.kino.model.Country;
import watch.kino.model.CountryList;
import watch.kino.model.MediaItem;
import watch.kino.model.VideoInfo;
import watch.kino.model.WatchHistory;

public final class PoolTask implements ResourceTranscoder, OnSuccessListener, OnFailureListener, OnCanceledListener,
                                       Function, AnnotationArgumentVisitor, BufferPoolProvider, Converter, Observer,
                                       DataSource.Factory, DialogCallback, Callback,
                                       PlayerResultListener, ExoTrackSelection.Factory {

  public static volatile PoolTask instance;

  /**
   * Picks the branch in callbacks shared by several uses, such as onResponse, onNext, onFailure
   * and onRefresh: 15 forwards Rx events, 20 handles bookmark deletion, 21 handles episode
   * refresh.
   */
  public final int kind;
  /**
   * The one collaborator for this instance, whose type depends on the constructor and kind; it is
   * a plain field, so getBufferPool can fill it in later.
   */
  public Object target;

  /**
   * Sets only the kind and leaves target null, so methods that cast and use target cannot be
   * called on this instance.
   */
  public PoolTask(int kind, boolean flag) {
    this.kind = kind;
  }

  /**
   * Double-checked lazy creation; instance is volatile, so no thread sees it before construction
   * finishes.
   */
  public static PoolTask getInstance() {
    // The unlocked first check skips the lock once the instance exists; the second check inside
    // the lock keeps two racing threads from each creating one.
    if (instance == null) {
      synchronized (PoolTask.class) {
        if (instance == null) {
          // Kind 0 falls to the default branch of PoolTask(int), so the singleton's target is a
          // new ExecutorPools.
          instance = new PoolTask(0);
        }
      }
    }
    return instance;
  }

  private void clearState() {
  }

  private void ignoreError(Throwable error) {
  }

  private void ignoreSubscription(Disposable item) {
  }

  public void sendMessage(int what) {
    ((Handler) target).sendEmptyMessage(what);
  }

  @Override
  public AnnotationArgumentVisitor visitAnnotation(names.ClassId classId, names.SymbolName name) {
    return null;
  }

  public PoolTask(Object obj, int kind) {
    this.kind = kind;
    this.target = obj;
  }

  /**
   * Kind is fixed at 29, and the meter becomes target for createTrackSelections, which checks it
   * for null before storing the chosen selection in it.
   */
  public PoolTask(long initialPeriod, BitrateMeter bitrateMeter) {
    kind = 29;
    target = bitrateMeter;
  }

  /**
   * Copies the builder's entries so later changes to that map do not reach this one, and wraps
   * the copy read-only.
   */
  public PoolTask(EntryMapBuilder builder) {
    // Kind is fixed at 27; builder.entries must really be a HashMap, or the cast throws
    // ClassCastException.
    kind = 27;
    target = Collections.unmodifiableMap(new HashMap<>((HashMap) builder.entries));
  }

  public PoolTask(int index) {
    kind = index;

    // Each listed kind installs a fresh container for the methods that cast target to it: 5 gives
    // the ArrayDeque that recycle fills, 4 gives the one-count latch released by onSuccess,
    // onCanceled and onFailure(Exception), and any unlisted kind gets a new ExecutorPools.
    switch (index) {
      case 5:
        char[] alphabet = HexChars.ALPHABET;
        target = new ArrayDeque<>(0);
        break;

      case 8:
        target = new Pools.SynchronizedPool(5);
        break;

      case 9:
        target = new LinkedHashMap<>();
        break;

      case 10:
        target = new ArrayList<>();
        break;

      case 2:
        target = new TimeoutLock(TimeUnit.MINUTES);
        break;

      case 4:
        target = new CountDownLatch(1);
        break;

      default:
        target = new ExecutorPools();
        break;
    }
  }

  /**
   * Big-endian: the first byte becomes the high eight bits, so bytes 0x12 then 0x34 give 0x1234
   * (4660), and the result is always in 0 to 65535.
   */
  public int readUnsignedShort() throws IOException {
    return readShort() << 8 | readShort();
  }

  /**
   * InputStream.read gives 0 to 255 or -1 at the end, so the short holds the unsigned byte, and
   * the end of the stream becomes an EOFException instead of -1.
   */
  public short readShort() throws IOException {
    InputStream input = (InputStream) target;
    int readResult = input.read();
    if (readResult == -1) {
      throw new EOFException();
    } else {
      return (short) readResult;
    }
  }

  /**
   * Reads until remaining bytes are in or the stream ends, so with remaining 10 and 4 bytes left
   * it returns 4. It throws EOFException only if the stream ended before any byte was read, and
   * remaining of 0 or less returns 0 without reading.
   */
  public int readFully(int remaining, byte[] buffer) throws IOException {
    int offset = 0;
    int read = 0;

    for (; offset < remaining; offset += read) {
      read = ((InputStream) target).read(buffer, offset, remaining - offset);
      if (read == -1) {
        break;
      }
    }

    if (offset != 0 || read != -1) {
      return offset;
    }

    throw new EOFException();
  }

  /**
   * InputStream.skip may return 0 without being at the end, so the loop then reads a single byte
   * to tell the end apart from a stall. With 30 bytes left, skip(100) skips 30, hits -1 on that
   * read and returns 30; a negative count returns 0.
   */
  public long skip(long bytes) throws IOException {
    if (bytes < 0L) {
      return 0L;
    } else {
      long skipped = bytes;
      while (skipped > 0L) {
        InputStream input = (InputStream) target;
        long skipNow = input.skip(skipped);
        if (skipNow <= 0L) {
          if (input.read() == -1) {
            break;
          }
          --skipped;
        } else {
          skipped -= skipNow;
        }
      }
      return bytes - skipped;
    }
  }

  /**
   * Clearing before queuing means a parser taken back from the deque starts empty; the method is
   * synchronized because the deque itself is not thread-safe.
   */
  public synchronized void recycle(GifHeaderParser parser) {
    parser.clear();
    ((ArrayDeque) target).offer(parser);
  }

  @Override
  public void onResponse(Call apiCall, Response response) {
    // Kind 20 clears the bookmark list, lowers the shown count by one and reloads from page 1,
    // whatever the response status; the default branch handles the countries list only for
    // successful responses.
    switch (kind) {
      case 20:
        Logger.debug(" <<< deleteItemFromBookmark: %s", response.raw().toString());
        ActivityHolder holder = (ActivityHolder) target;
        ((BookmarkActivity) holder.activity).bookmarkData.getItems().clear();
        BookmarkActivity activity = (BookmarkActivity) holder.activity;
        activity.bookmarkData.getCount().setValue(activity.bookmarkData.getCount().getValue().intValue() - 1);
        activity.loadPage(1);
        break;

      default:
        if (response.isSuccessful()) {
          CountryList countryList = (CountryList) response.body();
          // Stored in a static field on FilterActivity before the null checks, so a null body also
          // replaces the previous list there.
          FilterActivity.filterData.countries = countryList;
          FilterActivity filterActivity = (FilterActivity) target;
          if (countryList != null && countryList.getCountries() != null) {
            for (Country country : countryList.getCountries()) {
              filterActivity.countryNames.add(country.getName());
            }
          }
          // runOnUiThread runs the update at once when already on the UI thread and posts it
          // otherwise.
          filterActivity.runOnUiThread(filterActivity::showCountries);
        }
        break;
    }
  }

  /**
   * A new context is built on each call from the encoder's maps, default encoder and skipNulls
   * flag, so calls do not share writer state.
   */
  public String encode(Object value) {
    StringWriter writer = new StringWriter();
    try {
      JsonEncoder encoder = (JsonEncoder) target;
      JsonEncoderContext context = new JsonEncoderContext(writer, encoder.encoders, encoder.valueEncoders,
          encoder.defaultEncoder, encoder.skipNulls);
      context.write(value);
      // finish completes the JSON and the flush pushes buffered output into the StringWriter
      // before it is read.
      context.finish();
      context.jsonWriter.flush();
    } catch (IOException ignored) {
      // whatever was written so far is returned
    }
    return writer.toString();
  }

  @Override
  public void visitClassLiteral(names.SymbolName name, annotations.ClassLiteralValue classLiteral) {
  }

  @Override
  public void visit(names.SymbolName key, Object value) {
    // Keys are matched exactly; any key not listed below leaves the header untouched.
    String keyName = key.asString();
    boolean isKind = "k".equals(keyName);
    annotations.ClassHeaderValues header = (annotations.ClassHeaderValues) target;
    // An unknown kind id maps to UNKNOWN instead of null; values of the wrong type are ignored
    // for every key.
    if (isKind) {
      if (value instanceof Integer) {
        annotations.KotlinClassKind classKind = (annotations.KotlinClassKind) annotations.KotlinClassKind.BY_ID.get((Integer) value);
        header.kind = classKind == null ? annotations.KotlinClassKind.UNKNOWN : classKind;
      }

    } else if ("mv".equals(keyName)) {
      if (value instanceof int[]) {
        // Unlike bv below, this array is stored as given, so later changes by the caller show in
        // the header.
        header.metadataVersion = (int[]) value;
      }

    } else if ("bv".equals(keyName)) {
      if (value instanceof int[]) {
        // The array is copied, so later changes by the caller do not reach the header.
        header.bytecodeVersion = new annotations.BinaryVersion(Arrays.copyOf((int[]) value, ((int[]) value).length), 0);
      }

    } else if ("xs".equals(keyName)) {
      if (value instanceof String) {
        header.extraString = (String) value;
      }

    } else if ("xi".equals(keyName)) {
      if (value instanceof Integer) {
        header.extraInt = (Integer) value;
      }

    } else if ("pn".equals(keyName)) {
      if (value instanceof String) {
        String pn = (String) value;
        header.getClass();
      }
    }
  }

  @Override
  public void visitEnum(names.SymbolName name, names.ClassId enumClassId, names.SymbolName enumEntryName) {
  }

  @Override
  public annotations.AnnotationArrayArgumentVisitor visitArray(names.SymbolName key) {
    String keyName = key.asString();
    // Only keys d1 and d2 get a visitor, with variants 0 and 1; every other key gets null.
    return ("d1".equals(keyName)) ? new annotations.MetadataStringArrayVisitor(this, 0) :
        (("d2".equals(keyName)) ? new annotations.MetadataStringArrayVisitor(this, 1) : null);
  }

  /**
   * onConfirm and onCancel need target to be the ActivateActivity itself, while onFinished needs
   * an AppCache whose target is that activity.
   */
  @Override
  public void onConfirm() {
    ((ActivateActivity) target).activate();
  }

  public void onFinished(boolean value) {
    // Only a false result closes the activity; true does nothing here.
    if (!value) {
      ((ActivateActivity) ((AppCache) target).target).finish();
    }
  }

  @Override
  public void onCancel() {
    ((ActivateActivity) target).finish();
  }

  @Override
  public void onNext(Object response) {
    // Kind 15 passes events on to a wrapped Observer; any other kind treats the value as a
    // WatchHistory and updates the casts entry in the root activity's navigation menu.
    switch (kind) {
      // Kind 15 forwards the response to the wrapped listener wrapped in a Result; a
      // null response is rejected.
      case 15:
        if (response != null) {
          ((Observer) target).onNext(Result.response((Response) response));
        } else {
          throw new NullPointerException("response == null");
        }
        break;

      default:
        WatchHistory history = (WatchHistory) response;
        int totalNews = 0;
        Logger.debug("get history");
        // With no history or no items the menu title is left as it was.
        if (history != null && history.getItems() != null) {
          // RootActivity
          NavigationView nv = ((RootActivity) target).navigationView;
          // The navigation view may not exist yet, and then the title is left unchanged.
          if (nv == null) {
            break;
          }
          MenuItem navBtnMenu = nv.getMenu().findItem(R.id.nav_casts_btn);

          for (MediaItem item : history.getItems()) {
            // Adds up the new-item counts of every history item; the badge is shown only if the
            // total is above 0.
            totalNews += item.getNewCount().intValue();
          }

          if (totalNews > 0) {
            String navBtnTitle = ((RootActivity) target).getResources().getString(R.string.nav_casts_btn_tiltle);
            String countNew = CountryFlag.formatDuration(totalNews, " (", ")");
            SpannableString spannableString = new SpannableString(CountryFlag.joinPath(navBtnTitle, countNew));
            // An opaque ARGB colour for the count part of the title.
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xffff4d4d);

            int position = navBtnTitle.length();
            // The span starts at the plain title's length and covers countNew's length, so with a
            // 5-character title and a 4-character countNew it spans characters 5 to 9.
            spannableString.setSpan(foregroundColorSpan, position, position + countNew.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            navBtnMenu.setTitle(spannableString);

          } else {
            navBtnMenu.setTitle(((RootActivity) target).getResources().getString(R.string.nav_casts_btn_tiltle));
          }
        }
    }
  }

  @Override
  public void onSubscribe(Disposable item) {
    // Only kind 15 passes subscription and completion to the wrapped Observer; other kinds ignore
    // both.
    if (kind == 15) {
      ((Observer) target).onSubscribe(item);
    }
  }

  @Override
  public void onComplete() {
    if (kind == 15) {
      ((Observer) target).onComplete();
    }
  }

  @Override
  public void onFailure(Call apiCall, Throwable cause) {
    // Kind 20 only logs the bookmark failure; the default branch logs and shows a long Snackbar on
    // the FilterActivity's content view.
    switch (kind) {
      case 20:
        Logger.error("<<< deleteItemFromBookmark error : >>> %s", cause.toString());

        break;

      default:
        Logger.error("getCountries error! %s", cause.getLocalizedMessage());
        Snackbar.make(((FilterActivity) target).findViewById(android.R.id.content), "getCountries error!", Snackbar.LENGTH_LONG).show();
        break;
    }
  }

  @Override
  public void onError(Throwable throwable) {
    // A non-null error is turned into an error Result followed by complete; a null error, or a
    // failure while delivering, goes to onError instead, and if that too throws, both are reported
    // together.
    if (kind == 15) {
      Observer eventListener = (Observer) target;
      try {
        if (throwable == null) {
          throw new NullPointerException("error == null");
        }
        Result errorResult = Result.error(throwable);
        eventListener.onNext(errorResult);

      } catch (Throwable responseError) {
        try {
          eventListener.onError(responseError);
        } catch (Throwable listenerError) {
          // Fatal errors such as VirtualMachineError are rethrown here instead of being reported.
          Exceptions.throwIfFatal(listenerError);
          RxJavaPlugins.onError(new CompositeException(responseError, listenerError));
        }
        // Returning here skips onComplete, so the listener gets error or complete but never both.
        return;
      }

      eventListener.onComplete();
    }
  }

  @Override
  public void onRefresh(boolean value) {
    // Kind 21 acts on an EpisodeActivity; every other kind reloads the ISeeActivity history with
    // its current sort mode.
    switch (kind) {
      default:
        // ISeeActivity
        ((ISeeActivity) target).loadHistory(((ISeeActivity) target).historyModel.getSortMode());
        break;

      case 21:
        // EpisodeActivity
        if (!value) {
          // This outer if has no braces, so it guards only the range check below; the next if
          // guards only the setStatus line, so the adapter is notified whenever the selected
          // position is in range, even if the episode has no watching entry.
          if (((EpisodeActivity) target).episodeData != null)
          if (((EpisodeActivity) target).selectedPosition >= 0 && ((EpisodeActivity) target).selectedPosition < ((EpisodeActivity) target).episodeData.getSeason().getEpisodes().size()) {
            if (((VideoInfo) ((EpisodeActivity) target).episodeData.getSeason().getEpisodes().get(((EpisodeActivity) target).selectedPosition)).getWatching() != null)
            ((VideoInfo) ((EpisodeActivity) target).episodeData.getSeason().getEpisodes().get(((EpisodeActivity) target).selectedPosition)).getWatching().setStatus(1);
            ((EpisodeActivity) target).adapter.notifyDataSetChanged();
          }
        }
        // The card that opened the episodes reloads its marks.
        ((EpisodeActivity) target).setResult(android.app.Activity.RESULT_OK);
    }
  }

  @Override
  public BaseTrackSelection[] createTrackSelections(ExoTrackSelection.Definition[] definitions, BandwidthMeter bandwidthMeter,
      MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline) {
    // Definitions that are null or have no tracks leave their slot null in the returned array.
    BaseTrackSelection[] trackSelections =
        new BaseTrackSelection[definitions.length];

    int sum = 0;

    for (int i = 0; i < definitions.length; ++i) {
      ExoTrackSelection.Definition track = definitions[i];
      if (track != null) {
        int[] tracks = track.tracks;
        // A definition with one track gets a fixed selection, and its known bitrate is added to
        // sum; Format.NO_VALUE bitrates are not counted.
        if (tracks.length == 1) {
          trackSelections[i] =
              new FixedTrackSelection(
                  track.group, tracks[0], track.type);
          int bitrate = track.group.getFormat(tracks[0]).bitrate;
          if (bitrate != Format.NO_VALUE) {
            sum += bitrate;
          }
        }
      }
    }
    List<AdaptiveTrackSelection> result = new ArrayList<>();
    List<AdaptiveTrackSelection> unsized = new ArrayList<>();
    AdaptiveTrackSelection selection = null;

    for (int i = 0; i < definitions.length; ++i) {
      ExoTrackSelection.Definition track = definitions[i];
      if (track != null) {
        int[] tracks = track.tracks;
        if (tracks.length > 1) {
          // Every adaptive selection gets its own provider, each built with the total bitrate of
          // the fixed selections from the first pass.
          BandwidthProvider bandwidthProvider = new BandwidthProvider(bandwidthMeter, sum);
          TrackGroup group = track.group;

          AdaptiveTrackSelection ats = new AdaptiveTrackSelection(group, tracks, bandwidthProvider, 20000, (BitrateMeter) target);

          result.add(ats);
          trackSelections[i] = ats;

          Format format = track.group.getFormat(tracks[0]);
          // A selection whose first format has neither width nor height goes into unsized;
          // otherwise it becomes the leader, so the last sized one wins.
          if (format.width == Format.NO_VALUE && format.height == Format.NO_VALUE) {
            unsized.add(ats);
          } else {
            selection = ats;
          }
        }
      }
    }

    if (selection != null) {
      // selections without a size follow the last one that has a size
      for (AdaptiveTrackSelection ats : unsized) {
        ats.leader = selection;
      }
      BitrateMeter bitrateMeter = (BitrateMeter) target;
      if (bitrateMeter != null) {
        // A weak reference, so the meter alone does not keep the selection alive.
        bitrateMeter.playerRef = new WeakReference<>(selection);
      }
    }

    // Checkpoint tables are built only when there are at least two adaptive selections; with one
    // or none the providers keep whatever checkpoints they had.
    if (result.size() > 1) {
      int adaptationCount = result.size();
      long[][] bitrates1 = new long[adaptationCount][];
      for (int i = 0; i < result.size(); i++) {
        AdaptiveTrackSelection adaptiveSelection = result.get(i);
        bitrates1[i] = new long[adaptiveSelection.formats.length];
        for (int j = 0; j < adaptiveSelection.formats.length; j++) {
          // Reversed copy: BaseTrackSelection keeps formats in decreasing bitrate order, so each
          // row here runs from lowest to highest bitrate.
          bitrates1[i][j] = adaptiveSelection.formats[adaptiveSelection.formats.length - j - 1].bitrate;
        }
      }
      // Log of each bitrate, 0 for unknown ones.
      double[][] adaptationSetSortedSignalBitrates = new double[adaptationCount][];
      for (int i = 0; i < adaptationCount; i++) {
        adaptationSetSortedSignalBitrates[i] = new double[bitrates1[i].length];
        for (int j = 0; j < bitrates1[i].length; j++) {
          // Format.NO_VALUE is -1, so an unknown bitrate becomes 0.0 rather than the log of a
          // negative number.
          adaptationSetSortedSignalBitrates[i][j] =
              bitrates1[i][j] == -1L ? 0.0 : Math.log(bitrates1[i][j]);
        }
      }
      // The multiplication factor to normalize sequence bitrate estimates to [0, 1].
      double[][] adaptationSetMultiplicationFactors = new double[adaptationCount][];
      for (int i = 0; i < adaptationCount; i++) {
        int factorCount = adaptationSetSortedSignalBitrates[i].length - 1;
        adaptationSetMultiplicationFactors[i] = new double[factorCount];
        if (factorCount != 0) {
          // Each factor is the midpoint of two neighbouring log bitrates placed on a 0 to 1 scale
          // between the lowest and highest; for 1000, 2000 and 4000 the factors come out as 0.25
          // and 0.75.
          double min = adaptationSetSortedSignalBitrates[i][0];
          double range = adaptationSetSortedSignalBitrates[i][adaptationSetSortedSignalBitrates[i].length - 1] - min;
          for (int j = 0; j < adaptationSetSortedSignalBitrates[i].length - 1; j++) {
            double average =
                (adaptationSetSortedSignalBitrates[i][j]
                    + adaptationSetSortedSignalBitrates[i][j + 1])
                    * 0.5;
            // Do not normalize if max == min to prevent propagating NaNs through multiplication.
            adaptationSetMultiplicationFactors[i][j] =
                range == 0.0 ? 1.0 : ((average - min) / range);
          }
        }
      }
      // One step per factor, so after totalFactorCount steps every set has reached its last
      // bitrate.
      int totalFactorCount = 0;
      for (int i = 0; i < adaptationCount; i++) {
        totalFactorCount += adaptationSetMultiplicationFactors[i].length;
      }
      // Start every adaptation set at its first bitrate.
      int[] indexToUpdate = new int[adaptationCount];
      // Accumulate a full sequence of interpolated bitrates estimates.
      long[][][] sequences = new long[adaptationCount][totalFactorCount + 3][2];
      // Row 1 holds every set at its first bitrate; row 0 is not filled by this method.
      AdaptiveTrackSelection.storeBitrates(sequences, 1, bitrates1, indexToUpdate);
      // Keep adding to the sequence until all adaptation sets have reached the end.
      int lastIndex;
      // lastIndex is set in the loop condition, so after the loop it is totalFactorCount + 2, the
      // final row, even when the loop body never runs.
      for (int i = 2; i < (lastIndex = totalFactorCount + 2); i++) {
        double minFactor = Double.MAX_VALUE;
        int minFactorAdaptationSetIndex = 0;
        // Only one set moves per step: the one whose next factor is smallest. Because the step
        // count equals the factor count, at least one set is still in range at every step.
        for (int j = 0; j < adaptationCount; j++) {
          // Compare estimates only if the adaptation set is still in range.
          if ((indexToUpdate[j] + 1) != adaptationSetSortedSignalBitrates[j].length) {
            double thisFactor = adaptationSetMultiplicationFactors[j][indexToUpdate[j]];
            if (thisFactor < minFactor) {
              minFactorAdaptationSetIndex = j;
              minFactor = thisFactor;
            }
          }
        }
        indexToUpdate[minFactorAdaptationSetIndex]++;
        AdaptiveTrackSelection.storeBitrates(sequences, i, bitrates1, indexToUpdate);
      }
      // The last checkpoint is twice the one before it.
      for (long[][] sequence : sequences) {
        // The doubling fills the final row, which the loop above never writes, from the row it
        // wrote last.
        long[] last = sequence[lastIndex];
        long[] previous = sequence[totalFactorCount + 1];
        last[0] = previous[0] * 2L;
        last[1] = previous[1] * 2L;
      }
      for (int i = 0; i < result.size(); i++) {
        AdaptiveTrackSelection ats = result.get(i);
        long[][] checkpoints = sequences[i];
        BandwidthProvider bandwidthProvider = ats.bandwidthProvider;
        // Every table has totalFactorCount + 3 rows, so this check holds.
        Assertions.checkArgument(checkpoints.length >= 2);
        bandwidthProvider.checkpoints = checkpoints;
      }
      return trackSelections;
    }

    return trackSelections;
  }

  @Override
  public DataSource createDataSource() {
    // Each call makes a new FileDataSource, and the transfer listener is attached only when target
    // is not null.
    BaseDataSource dataSource = new FileDataSource();
    TransferListener listener = (TransferListener) target;
    if (listener != null) {
      dataSource.addTransferListener(listener);
    }
    return dataSource;
  }

  @Override
  public Object apply(Object value) throws Exception {
    // Unpacks a two-element array into the BiFunction's two arguments; any other length throws
    // IllegalArgumentException before the function runs.
    Object[] values = (Object[]) value;
    if (values.length != 2) {
      throw new IllegalArgumentException("Array of size 2 expected but got " + values.length);
    } else {
      return ((BiFunction) target).apply(values[0], values[1]);
    }
  }

  @Override
  public Resource transcode(Resource resource, Options options) {
    // A null resource gives null; otherwise the resource is wrapped lazily with the Resources held
    // in target.
    return resource == null ? null : LazyBitmapDrawableResource.obtain((Resources) target, resource);
  }

  @Override
  public Object convert(Object value) throws IOException {
    ResponseBody body = (ResponseBody) value;
    // A null result from the wrapped converter becomes an empty Optional instead of null.
    return Optional.ofNullable(((Converter) target).convert(body));
  }

  /**
   * Success, cancel and failure all count the latch down, so a thread waiting on it is released
   * however the task ends.
   */
  @Override
  public void onSuccess(Object value) {
    ((CountDownLatch) target).countDown();
  }

  // BufferPoolProvider
  @Override
  public BufferPool getBufferPool(int trackType) {
    // Track type 5 gets the empty pool; other types share one SharedBufferPool made on first use,
    // without locking.
    return (trackType == 5) ? EmptyBufferPool.INSTANCE : ((SharedBufferPool) target) ==
        null ? (SharedBufferPool) (target = new SharedBufferPool()) : (SharedBufferPool) target;
  }

  @Override
  public void onCanceled() {
    ((CountDownLatch) target).countDown();
  }

  @Override
  public void onFailure(Exception exception) {
    ((CountDownLatch) target).countDown();
  }

  public void onReady() {
  }
}
