package app.player.track;

import D0.B_2;
import D0.C_2;

import S0.p_2;

import V4.DetailsCallback;

import android.os.SystemClock;
import android.view.Surface;

import androidx.preference.PreferenceManager;

import com.google.android.exoplayer2.ExoPlaybackException;

import d0.w_2;

import e0.c_2;

import T4.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

import watch.kino.App;

/**
 * Measures per-format delivered bitrate and overall connection speed from completed media loads,
 * and forwards format changes of load types 0 and 2 to the listener.
 */
public final class BitrateMeter implements e0.d_2 {

    /**
     * Shared across instances; 0 means not known yet, so the stored preference is read on the next
     * lookup.
     */
    public static volatile long cachedBitrate = 0;
    public WeakReference playerRef;

    public final ConcurrentHashMap<String, EstimatorEntry> estimates = new ConcurrentHashMap<>();

    public final EwmaBandwidthEstimator throughputEstimator = new EwmaBandwidthEstimator(9);

    public final DetailsCallback bitrateEstimator = new DetailsCallback(0L);
    
    public volatile long throughputBps = 0;
    public FormatChangeListener listener;

    /**
     * Keys the estimates map: the format id when present, else "WxH@bitrate", else the bitrate
     * alone. Two id-less formats with equal size and bitrate share one entry.
     */
    public static String describeFormat(w_2 format) {
        if (format == null) return "unknown";
        String id = format.q;
        if (id != null && !id.isEmpty()) return id;
        int bitrate = format.u;
        if (format.D > 0 && format.E > 0) {
            return format.D + "x" + format.E + "@" + bitrate;
        }
        return String.valueOf(bitrate);
    }

    /**
     * Returns the in-memory value when positive; otherwise reads the persisted speed, and returns
     * 0 when no app instance exists or the read throws.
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
     * Clears both averages inside the connection estimator, the raw throughput and all per-format
     * entries, so the first loads after a seek start from empty history.
     */
    public synchronized void resetOnSeek() {
        Logger.info("[BitrateMeter] Resetting throughput and track bitrate estimations on seek/reset");
        ((EwmaBandwidthEstimator) bitrateEstimator.primaryAverage).reset();
        ((EwmaBandwidthEstimator) bitrateEstimator.secondaryAverage).reset();
        throughputBps = 0;
        estimates.clear();
    }

    public synchronized void clearEstimates() {
        estimates.clear();
        Logger.debug("[BitrateMeter] Cleared all track estimators");
    }

    /**
     * True only when the format declares a bitrate and its entry was refreshed within 25 seconds
     * and measures at least 1.2 times the declared rate; for example, declared 1,000,000 needs
     * 1,200,000 or more. A stale entry is removed here as a side effect.
     */
    public boolean hasRecentEstimate(w_2 format) {
        if (format.u <= 0) return false;
        String key = describeFormat(format);
        EstimatorEntry entry = estimates.get(key);
        if (entry != null) {
            if (SystemClock.elapsedRealtime() - entry.timestampMs > 25000) {
                estimates.remove(key);
                return false;
            }
            return entry.estimator.isActive() && (entry.estimator.estimateTimeMs() >= (long) (format.u * 1.2));
        }
        return false;
    }

    /**
     * Fallback order: smoothed estimate, then last raw throughput, then the persisted value, which
     * can be 0.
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

    public void notifyListenerOfFormat(C_2 loadData) {
        if (listener != null && loadData.c != null
                && (loadData.b == 0 || loadData.b == 2)) {
            listener.onFormatChanged(loadData.c);
        }
    }

    @Override
    public void c(B_2 loadEventInfo, C_2 mediaLoadData) {
        notifyListenerOfFormat(mediaLoadData);
        Logger.debug("[BitrateMeter] onLoadStarted: %s", loadEventInfo.s.toString());
    }

    @Override
    public void m(c_2 eventTime, B_2 loadEventInfo, C_2 mediaLoadData) {
        notifyListenerOfFormat(mediaLoadData);
        Logger.debug("[BitrateMeter] onLoadCompleted: %s", loadEventInfo.s.toString());
        if (mediaLoadData.b == 0 || mediaLoadData.b == 2) {
            w_2 format = mediaLoadData.c;
            if (format != null) {
                long start = mediaLoadData.f;
                long end = mediaLoadData.g;
                // Skips loads with no media time range or no bytes, since neither yields a rate.
                if (start >= 0 && end > start && loadEventInfo.r > 0) {
                    long duration = end - start;
                    String key = describeFormat(format);
                    EstimatorEntry entry = estimates.get(key);
                    long nowMs = SystemClock.elapsedRealtime();
                    if (entry == null) {
                        DetailsCallback newEstimator = new DetailsCallback(format.u > 0 ? format.u : 0L);
                        entry = new EstimatorEntry(newEstimator, nowMs);
                        estimates.put(key, entry);
                    } else {
                        entry.timestampMs = nowMs;
                    }
                    // Creating the entry before updating means the first sample for a format is
                    // always counted; a new entry is seeded with the declared bitrate, or 0 when
                    // none is declared.
                    entry.estimator.updateSpeed(duration, loadEventInfo.r);

                    long bitrate = entry.estimator.estimateTimeMs();
                    if (format.u > 0 && bitrate > 0) {
                        // Actual over declared bitrate, weighted by segment length in seconds; a
                        // 2,300,000 bps measure against a declared 2,000,000 gives 1.15, which is
                        // not yet logged.
                        double ratio = bitrate / (double) format.u;
                        throughputEstimator.addSample(duration / 1000.0, ratio);
                        if (ratio > 1.15) {
                            Logger.warn("[BitrateMeter] [Bitrate Rewriting] Track %s (%sx%s) actual bitrate %s bps exceeds declared %s bps (x%.2f)", format.q, format.D, format.E, bitrate, (long) format.u, ratio);
                        }
                    }

                    if (loadEventInfo.r > 0 && loadEventInfo.q > 0) {
                        // Bytes times 8000 divided by milliseconds gives bits per second: 500,000
                        // bytes in 1000 ms is 4,000,000 bps. The max guards the division even
                        // though q is already positive.
                        throughputBps = (loadEventInfo.r * 8000L) / Math.max(1L, loadEventInfo.q);
                        bitrateEstimator.updateSpeed(loadEventInfo.q, loadEventInfo.r);
                        long connectionSpeed = estimateBitrate();
                        if (connectionSpeed > 0) {
                            // Updates the in-memory value before the asynchronous preference
                            // write, so readers see it at once; a failed write is ignored.
                            cachedBitrate = connectionSpeed;
                            try {
                                App app = App.instance;
                                if (app != null) {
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
    public void h(c_2 eventTime, C_2 mediaLoadData) { notifyListenerOfFormat(mediaLoadData); }

    @Override public void a(c_2 eventTime, v0.c_2 decoderCounters) {}
    @Override public void u(c_2 eventTime, int playbackState) {}
    @Override public void n(c_2 eventTime) {}
    @Override public void A(c_2 eventTime, int playbackState) {}
    @Override public void w(c_2 eventTime, int width, int height) {}
    @Override public void f(c_2 eventTime) {}
    @Override public void y(c_2 eventTime, B_2 loadEventInfo, IOException e) {}
    @Override public void v(int bytesLoaded, long durationMs, long totalBytes) {}
    @Override public void i(c_2 eventTime, int totalDroppedFrames) {}
    @Override public void t(c_2 eventTime, ExoPlaybackException error) {}
    @Override public void b(c_2 eventTime, boolean isPlaying) {}
    @Override public void s(c_2 eventTime, int bytesLoaded, long durationMs, long totalBytes) {}
    @Override public void z(c_2 eventTime, int timeSeckMs) {}
    @Override public void l(c_2 eventTime, int id, String message) {}
    @Override public void e(c_2 eventTime) {}
    @Override public void k(c_2 eventTime, int state) {}
    @Override public void g(c_2 eventTime, Surface surface) {}
    @Override public void B(c_2 eventTime) {}
    @Override public void o(c_2 eventTime) {}
    @Override public void j(B_2 loadEventInfo) {}
    @Override public void D(c_2 eventTime, boolean playWhenReady, int reason) {}
    @Override public void d(c_2 eventTime, int trackType, w_2 format) {}
    @Override public void C(c_2 eventTime, p_2 country) {}
    @Override public void p(c_2 eventTime, int playbackSuppressionReason) {}
    @Override public void q(c_2 eventTime, int shuffleModeEnabled) {}
    @Override public void r(c_2 eventTime, int width, int height) {}
    @Override public void x(c_2 eventTime, d0.C_2 videoSize) {}
}
