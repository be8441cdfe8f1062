/*
 * Measures download speed from the player's analytics load events and keeps four pieces of state:
 * a map of per-format estimators, a global bitrateEstimator, the latest raw throughputBps, and a
 * static cachedBitrate that is also saved to default shared preferences. Each completed load of a
 * default or video track with known media times and bytes updates that format's estimator. It then
 * feeds the measured-to-declared bitrate ratio into throughputEstimator, recomputes raw
 * throughput, and stores the resulting connection speed. estimateBitrate falls back from the
 * global estimator to raw throughput to the stored speed. Format changes are forwarded to
 * loadControl when one is set.
 */
package app.player.track;

import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;

import listeners.DetailsCallback;

import android.os.SystemClock;

import androidx.preference.PreferenceManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

import logging.Logger;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

import watch.kino.App;

public final class BitrateMeter implements AnalyticsListener {

    /**
     * Process-wide last known connection speed in bits per second; a value of 0 or less makes
     * readStoredBitrate read the preference again.
     */
    public static volatile long cachedBitrate = 0;
    public WeakReference playerRef;

    /**
     * Keyed by describeFormat; onLoadCompleted refreshes an entry's timestamp, and
     * hasRecentEstimate drops entries older than 25000 ms only when it looks them up.
     */
    public final ConcurrentHashMap<String, EstimatorEntry> estimates = new ConcurrentHashMap<>();

    /**
     * Its samples are ratios of measured to declared bitrate, weighted by segment media duration
     * in seconds, so the 9 is a half-life in media seconds.
     */
    public final EwmaBandwidthEstimator throughputEstimator = new EwmaBandwidthEstimator(9);

    public final DetailsCallback bitrateEstimator = new DetailsCallback(0L);
    
    public volatile long throughputBps = 0;
    public PlayerLoadControl loadControl;

    /**
     * Key order: the id when non-empty, else "WxH@bitrate" when both sides are positive, else the
     * bitrate alone. For example, 1280x720 at 2500000 gives "1280x720@2500000", and two formats
     * without ids that share size and bitrate share one estimator.
     */
    public static String describeFormat(Format format) {
        if (format == null) return "unknown";
        String id = format.id;
        if (id != null && !id.isEmpty()) return id;
        int bitrate = format.bitrate;
        if (format.width > 0 && format.height > 0) {
            return format.width + "x" + format.height + "@" + bitrate;
        }
        return String.valueOf(bitrate);
    }

    /**
     * Only a positive cached value short-circuits. With no App instance, or when reading throws,
     * the non-positive cached value is returned and the cache is left alone.
     */
    public static long readStoredBitrate() {
        long v = cachedBitrate;
        if (v > 0) return v;
        try {
            App app = App.instance;
            if (app != null) {
                v = PreferenceManager.getDefaultSharedPreferences(app)
                        .getLong("last_connection_speed_bps", 0);
                cachedBitrate = v;
            }
        } catch (Throwable ignored) {}
        return v;
    }

    /**
     * The DetailsCallback's item and target must be EwmaBandwidthEstimator instances, or these
     * casts throw. throughputEstimator and the static cachedBitrate are kept, so estimateBitrate
     * can still fall back to the stored speed.
     */
    public synchronized void resetOnSeek() {
        Logger.info("[BitrateMeter] Resetting throughput and track bitrate estimations on seek/reset");
        ((EwmaBandwidthEstimator) bitrateEstimator.item).reset();
        ((EwmaBandwidthEstimator) bitrateEstimator.target).reset();
        throughputBps = 0;
        estimates.clear();
    }

    public synchronized void clearEstimates() {
        estimates.clear();
        Logger.debug("[BitrateMeter] Cleared all track estimators");
    }

    /**
     * True only with a declared bitrate, an entry updated within the last 25000 ms, an active
     * estimator, and an estimate at least 1.2 times the declared rate. For example, a declared
     * 2000000 needs 2400000 or more. A stale entry is removed as a side effect.
     */
    public boolean hasRecentEstimate(Format format) {
        if (format.bitrate <= 0) return false;
        String key = describeFormat(format);
        EstimatorEntry entry = estimates.get(key);
        if (entry != null) {
            if (SystemClock.elapsedRealtime() - entry.timestampMs > 25000) {
                estimates.remove(key);
                return false;
            }
            return entry.estimator.isActive() && (entry.estimator.estimateTimeMs() >= (long) (format.bitrate * 1.2));
        }
        return false;
    }

    /**
     * Prefers the global estimator once active, then the last raw throughput, then the cached or
     * stored speed, which is 0 when nothing was ever saved.
     */
    public long estimateBitrate() {
        if (bitrateEstimator.isActive()) {
            return bitrateEstimator.estimateTimeMs();
        }
        if (throughputBps > 0) {
            return throughputBps;
        }
        return readStoredBitrate();
    }

    /**
     * Only default or video track types with a non-null format are forwarded.
     */
    public void notifyListenerOfFormat(MediaLoadData loadData) {
        if (loadControl != null && loadData.trackFormat != null
                && (loadData.trackType == C.TRACK_TYPE_DEFAULT || loadData.trackType == C.TRACK_TYPE_VIDEO)) {
            loadControl.onFormatChanged(loadData.trackFormat);
        }
    }

    @Override
    public void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        notifyListenerOfFormat(mediaLoadData);
        Logger.debug("[BitrateMeter] onLoadStarted: %s", loadEventInfo.uri.toString());
    }

    @Override
    public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        notifyListenerOfFormat(mediaLoadData);
        Logger.debug("[BitrateMeter] onLoadCompleted: %s", loadEventInfo.uri.toString());
        if (mediaLoadData.trackType == C.TRACK_TYPE_DEFAULT || mediaLoadData.trackType == C.TRACK_TYPE_VIDEO) {
            Format format = mediaLoadData.trackFormat;
            if (format != null) {
                long start = mediaLoadData.mediaStartTimeMs;
                long end = mediaLoadData.mediaEndTimeMs;
                // Start and end are media times in ms; unset times are negative and fail this
                // check. Loads with no bytes are skipped, so no estimator is created for them.
                if (start >= 0 && end > start && loadEventInfo.bytesLoaded > 0) {
                    long duration = end - start;
                    String key = describeFormat(format);
                    EstimatorEntry entry = estimates.get(key);
                    long nowMs = SystemClock.elapsedRealtime();
                    if (entry == null) {
                        // A new estimator is seeded with the declared bitrate, or 0 when the
                        // format declares none.
                        DetailsCallback newEstimator = new DetailsCallback(format.bitrate > 0 ? format.bitrate : 0L);
                        entry = new EstimatorEntry(newEstimator, nowMs);
                        estimates.put(key, entry);
                    } else {
                        entry.timestampMs = nowMs;
                    }
                    entry.estimator.updateSpeed(duration, loadEventInfo.bytesLoaded);

                    long bitrate = entry.estimator.estimateTimeMs();
                    // Example: an estimate of 3000000 against a declared 2500000 gives a ratio of
                    // 1.2, above 1.15, so a warning is logged. A 4000 ms segment adds that ratio
                    // with weight 4.0.
                    if (format.bitrate > 0 && bitrate > 0) {
                        double ratio = bitrate / (double) format.bitrate;
                        throughputEstimator.addSample(duration / 1000.0, ratio);
                        if (ratio > 1.15) {
                            Logger.warn("[BitrateMeter] [Bitrate Rewriting] Track %s (%sx%s) actual bitrate %s bps exceeds declared %s bps (x%.2f)", format.id, format.width, format.height, bitrate, (long) format.bitrate, ratio);
                        }
                    }

                    if (loadEventInfo.bytesLoaded > 0 && loadEventInfo.loadDurationMs > 0) {
                        // Bytes times 8000 over wall-clock ms gives bits per second; for example,
                        // 500000 bytes in 1000 ms gives 4000000 bps.
                        throughputBps = (loadEventInfo.bytesLoaded * 8000L) / Math.max(1L, loadEventInfo.loadDurationMs);
                        bitrateEstimator.updateSpeed(loadEventInfo.loadDurationMs, loadEventInfo.bytesLoaded);
                        // The global estimator was just updated, so the saved speed may be its
                        // estimate rather than throughputBps.
                        long connectionSpeed = estimateBitrate();
                        if (connectionSpeed > 0) {
                            cachedBitrate = connectionSpeed;
                            try {
                                App app = App.instance;
                                if (app != null) {
                                    // apply() writes in the background, and any failure is
                                    // ignored, so only cachedBitrate is sure to hold the new
                                    // speed.
                                    PreferenceManager.getDefaultSharedPreferences(app)
                                            .edit()
                                            .putLong("last_connection_speed_bps", connectionSpeed)
                                            .apply();
                                }
                            } catch (Throwable ignored) { }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData mediaLoadData) { notifyListenerOfFormat(mediaLoadData); }

}
