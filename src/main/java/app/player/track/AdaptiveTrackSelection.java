/*
 * Chooses one track of a video or audio group on each updateSelectedTrack call. It follows
 * ExoPlayer's ordering of tracks by decreasing bitrate, so index 0 is the best quality and higher
 * indices are lower tiers. A selection with a leader copies the leader's index. Otherwise it
 * detects seeks from position against wall time, picks index 0 on the first evaluation, and later
 * takes the best track the largest bandwidth estimate can carry, then applies buffer-drain drops,
 * bitrate-overrun step-downs and upgrade gates. The timestamps it keeps across calls drive those
 * gates, and effectiveBitrate reads per-format EstimatorEntry objects from the BitrateMeter,
 * dropping any older than 25 s.
 */
package app.player.track;

import com.google.android.exoplayer2.source.TrackGroup;

import com.google.android.exoplayer2.util.Clock;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

import com.google.android.exoplayer2.source.chunk.MediaChunk;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;

import com.google.android.exoplayer2.trackselection.BaseTrackSelection;

import com.google.common.collect.Iterables;

import logging.Logger;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public final class AdaptiveTrackSelection extends BaseTrackSelection {
    /**
     * Queried up to three times per evaluation; its value is one of several estimates, and the
     * largest one wins.
     */
    public final BandwidthProvider bandwidthProvider;
    /**
     * Cached copy of the group's formats in selection order, built once by the constructor. Switch
     * logic compares formats by reference to map the last queued chunk back to an index.
     */
    public final Format[] formats;
    public final BitrateMeter bitrateMeter;
    /**
     * Upgrade gate in microseconds, converted from the constructor's millisecond argument (15000
     * ms becomes 15_000_000 us).
     */
    public final long bufferThresholdUs;
    /**
     * Fixed at 0.75 and used only to scale the upgrade gate when the stream's available end is
     * shorter than bufferThresholdUs.
     */
    public final float bandwidthFraction;
    public final Clock clock;
    /**
     * Index into formats; 0 is the highest-bitrate tier and length - 1 the lowest.
     */
    public int selectedIndex;
    public int selectionReason;
    /**
     * Wall-clock time of the last evaluation that reached the switch logic, used to require 5 s
     * between drain checks.
     */
    public long lastEvaluateMs;
    public float playbackSpeed;

    /**
     * Start of the 60 s overrun cooldown; 0 means no cooldown is running.
     */
    public long overrunStartMs = 0;
    /**
     * Wall-clock time of the last forced or immediate switch; 0 after a reset lets the first
     * forced drop pass the 3 s spacing rule.
     */
    public long lastSwitchMs = 0;
    public long lastBufferMs = 0; // Buffer level (ms) from the previous evaluation
    /**
     * Start of the current session, reset by enable and by resetOnSeek; drops are suppressed until
     * 25 s have passed.
     */
    public long sessionStartMs = System.currentTimeMillis();
    /**
     * Position and elapsed-realtime anchors from the previous evaluation, used to detect seeks;
     * C.TIME_UNSET skips detection on the next call.
     */
    public long lastPositionUs = C.TIME_UNSET;
    public long lastRealtimeMs = C.TIME_UNSET;
    public volatile long lastAbortMs = 0; // Time of the last chunk abort, 0 if none

    /**
     * When set, this selection mirrors the leader's selectedIndex and does no evaluation of its
     * own.
     */
    public AdaptiveTrackSelection leader;

    public AdaptiveTrackSelection(TrackGroup trackGroup, int[] tracks, BandwidthProvider bandwidthProvider, long initialBufferMs, BitrateMeter bitrateMeter) {
        super(trackGroup, tracks);
        // length is set by the superclass constructor, so super must run before this array is
        // sized.
        this.formats = new Format[length];
        for (int i = 0; i < length; i++) {
            formats[i] = getFormat(i);
        }
        this.bandwidthProvider = bandwidthProvider;
        this.bufferThresholdUs = initialBufferMs * 1000L;
        this.bandwidthFraction = 0.75f;
        this.clock = Clock.DEFAULT;
        this.bitrateMeter = bitrateMeter;
        if (bitrateMeter != null) {
            // Gives the meter a weak back-reference so it can reach this selection without keeping
            // it alive.
            bitrateMeter.playerRef = new WeakReference<>(this);
        }
        this.playbackSpeed = 1.0f;
        this.selectionReason = C.SELECTION_REASON_UNKNOWN;
        this.lastEvaluateMs = System.currentTimeMillis();
    }

    @Override
    public final int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public final int getSelectionReason() {
        return selectionReason;
    }

    @Override
    public final Object getSelectionData() {
        return null;
    }

    @Override
    public final void onPlaybackSpeed(float playbackSpeed) {
        this.playbackSpeed = playbackSpeed;
    }

    @Override
    public final void enable() {
        super.enable();
        // Restarts the evaluation and session clocks and clears the seek anchors, so time spent
        // disabled is neither counted toward the 25 s session gate nor taken as a seek.
        lastEvaluateMs = System.currentTimeMillis();
        sessionStartMs = System.currentTimeMillis();
        lastPositionUs = C.TIME_UNSET;
        lastRealtimeMs = C.TIME_UNSET;
    }

    public final boolean isHoldingAfterAbort() {
        // A lastAbortMs of 0 means no abort has been recorded since construction or the last
        // reset. Example: abort 10 s ago with 5000 ms buffered gives true; with 12000 ms buffered
        // it gives false.
        if (lastAbortMs <= 0) return false;
        long timeSinceAbort = System.currentTimeMillis() - lastAbortMs;
        if (timeSinceAbort >= 30000) return false;
        // Holds for 6 s after an abort, or up to 30 s while the buffer stays below 8 s
        return timeSinceAbort < 6000 || lastBufferMs < 8000;
    }

    public final int selectInitialTrack() {
        // Keeps the current track during an abort hold; otherwise it starts at index 0, the
        // highest-quality tier.
        if (isHoldingAfterAbort()) return selectedIndex;
        Format maxFormat = formats[0];
        Log.i("KINO_TRACK", "Initial track: starting with MAXIMUM index 0 (" + maxFormat.width + "x" + maxFormat.height + ")");
        return 0;
    }

    public static boolean is4k(Format format) {
        if (format == null) return false;
        // Size alone decides here: 3840x2160 and 3200x1600 count as 4K. A 1920x1080 format still
        // counts when its id contains "4k" or "2160".
        if (format.width >= 3200 || format.height >= 1600) return true;
        String label = format.id;
        if (label != null) {
            String s = label.toLowerCase(Locale.ROOT);
            return s.contains("4k") || s.contains("2160");
        }
        return false;
    }

    // Fills per-track bitrates into [..][1] and their sum into [..][0] of each track's entry at the given index
    public static void storeBitrates(long[][][] values, int index, long[][] trackBitrates, int[] selectedTracks) {
        long totalBitrate = 0L;
        for (int trackIdx = 0; trackIdx < values.length; trackIdx++) {
            // Each stream's bitrate is written into its own slot [1] while the total accumulates.
            // Example: tracks at 3_000_000 and 128_000 bps give 3_128_000 in slot [0] of both
            // entries.
            totalBitrate += values[trackIdx][index][1] = trackBitrates[trackIdx][selectedTracks[trackIdx]];
        }
        int length = values.length;
        for (int trackIdx = 0; trackIdx < length; trackIdx++) {
            values[trackIdx][index][0] = totalBitrate;
        }
    }

    public final int nextNon4kIndex(int fromIndex) {
        int count = this.length;
        // Scans only toward lower tiers. With no non-4K track below fromIndex it returns the last
        // index, which may itself be 4K. Passing -1 yields the highest-quality non-4K track.
        for (int i = fromIndex + 1; i < count; i++) {
            if (!is4k(this.formats[i])) return i;
        }
        return count - 1;
    }

    public final int effectiveBitrate(Format format) {
        if (bitrateMeter == null) return format.bitrate;
        if (format == null) return -1;
        String key = BitrateMeter.describeFormat(format);
        EstimatorEntry entry = bitrateMeter.estimates.get(key);
        if (entry != null) {
            long ageMs = SystemClock.elapsedRealtime() - entry.timestampMs;
            // Entries older than 25 s are removed from the meter's map, so the manifest bitrate
            // applies again until a new estimate arrives.
            if (ageMs > 25000L) {
                bitrateMeter.estimates.remove(key);
                Logger.debug("[BitrateMeter] Expired stale track estimator for %s (%sx%s, age %d ms)", key, format.width,
                        format.height, ageMs);
                return format.bitrate;
            }
            if (entry.estimator.isActive()) {
                long estimate = entry.estimator.estimateTimeMs();
                if (estimate > 0L) {
                    // The result never goes below the manifest bitrate. Example: estimate
                    // 6_000_000 with a manifest of 5_000_000 returns 6_000_000.
                    return (int) Math.max(estimate, format.bitrate);
                }
            }
        }
        return format.bitrate;
    }

    public static long defaultMaxBitrate(Format format) {
        // Uses the manifest bitrate when positive, otherwise a size-based ceiling. Example:
        // 1280x720 with no bitrate is not above 720 or 1280 but is above 480, giving 2_500_000.
        if (format.bitrate > 0) return format.bitrate;
        if (is4k(format)) return 15_000_000L;
        int h = format.height, w = format.width;
        if (h > 720 || w > 1280) return 5_000_000L;
        if (h > 480 || w > 854) return 2_500_000L;
        if (h > 360 || w > 640) return 1_200_000L;
        return 600_000L;
    }

    @Override
    public final void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableEndTimeUs, List<? extends MediaChunk> list, MediaChunkIterator[] mediaChunkIterators) {
        if (leader != null) {
            // Clamps the leader's index into this group's range, so a leader with more tiers maps
            // its lower tiers onto this group's last index.
            int leaderIndex = Math.max(0, Math.min(leader.selectedIndex, this.length - 1));
            if (leaderIndex != selectedIndex) {
                Logger.info("[AdaptiveTrackSelection] Following video tier: track index %s -> %s", selectedIndex, leaderIndex);
                selectedIndex = leaderIndex;
                selectionReason = C.SELECTION_REASON_ADAPTIVE;
            }
            return;
        }

        long nowRealtimeMs = SystemClock.elapsedRealtime();

        if (lastPositionUs != C.TIME_UNSET && lastRealtimeMs != C.TIME_UNSET) {
            long positionDelta = playbackPositionUs - lastPositionUs;
            float speedFactor = this.playbackSpeed > 0.0f ? this.playbackSpeed : 1.0f;
            // Expected progress in microseconds is wall time multiplied by playback speed.
            long expectedForwardProgress = (long) ((nowRealtimeMs - lastRealtimeMs) * 1000L * speedFactor);
            long timeDrift = positionDelta - expectedForwardProgress;

            // Example: 1000 ms elapse at speed 1.0, so 1_000_000 us is expected; a 6_000_000 us
            // advance drifts 5_000_000 and counts as a jump, and so does any step back of more
            // than 2 s.
            if (positionDelta < -2000000L || timeDrift > 4000000L) {
                Logger.info("[AdaptiveTrackSelection] Detected seek/jump (positionDelta %s ms, forwardDrift %s ms, from %s to %s ms). Starting measurements and selection anew.", positionDelta / 1000, timeDrift / 1000, lastPositionUs / 1000, playbackPositionUs / 1000);
                
                if (bitrateMeter != null) {
                    bitrateMeter.resetOnSeek();
                }
                // Resets this selection to reason INITIAL, so with an empty chunk queue this same
                // call takes the initial path below.
                resetOnSeek();
            }
        }

        // Stored on every call, including right after a reset, so the next call measures from this
        // position.
        lastPositionUs = playbackPositionUs;
        lastRealtimeMs = nowRealtimeMs;

        // Reason 0 = not yet selected, 1 = initial selection
        boolean isInitialEvaluation = (selectionReason == C.SELECTION_REASON_UNKNOWN
                || (selectionReason == C.SELECTION_REASON_INITIAL && list.isEmpty()));

        if (!isInitialEvaluation) {

            int currentIdx = selectedIndex;
            int currentReason = selectionReason;

            if (!list.isEmpty()) {

                // The last queued chunk shows the track actually being loaded, which may differ
                // from selectedIndex. Matching uses reference equality against the cached formats.
                Format lastChunkFormat = Iterables.getLast(list).trackFormat;
                int lastTrackIdx = -1;
                for (int trIdx = 0; trIdx < length; trIdx++) {
                    if (formats[trIdx] == lastChunkFormat) {
                        lastTrackIdx = trIdx;
                        break;
                    }
                }
                
                if (lastTrackIdx != -1) {

                    currentIdx = lastTrackIdx;
                    currentReason = Iterables.getLast(list).trackSelectionReason;
                }
            }

            // Ideal track: the best non-excluded track whose bitrate fits the estimated bandwidth
            int idealIdx;
            // During an abort hold the ideal track is the current selection, so no bandwidth
            // estimate is consulted.
            if (isHoldingAfterAbort()) {
                idealIdx = selectedIndex;
            } else {
                long storedBitrate = BitrateMeter.readStoredBitrate();
                long bandwidthEstimate = bandwidthProvider.getAllocatedBandwidth();
                if (bitrateMeter != null) {
                    long estimatedBitrate = bitrateMeter.estimateBitrate();
                    if (estimatedBitrate > 0) {
                        bandwidthEstimate = Math.max(bandwidthEstimate, estimatedBitrate);
                    }
                }
                // Second query of the same provider. The maximum of all three values is used, and
                // with no positive estimate a 100 Mbps budget lets every track qualify.
                long meterEstimate = bandwidthProvider.getAllocatedBandwidth();
                boolean hasEstimate = bandwidthEstimate > 0 || storedBitrate > 0 || meterEstimate > 0;
                long availableBitrate = hasEstimate
                        ? Math.max(bandwidthEstimate, Math.max(storedBitrate, meterEstimate))
                        : 100_000_000L;
                int count = this.length;
                // Falls back to the last eligible track, or the lowest one if none is eligible
                idealIdx = count - 1;
                for (int trIdx = 0; trIdx < count; trIdx++) {
                    if (nowRealtimeMs == Long.MIN_VALUE || !isBlacklisted(trIdx, nowRealtimeMs)) {
                        Format format = formats[trIdx];
                        int effBitrate = effectiveBitrate(format);
                        long fallbackBitrate = defaultMaxBitrate(format);
                        // Takes the largest of manifest, measured and size-based bitrate, so a
                        // track with an unset manifest bitrate still gets a realistic cost.
                        long trackBitrate = Math.max(format.bitrate, Math.max(effBitrate, fallbackBitrate));
                        if (!is4k(format) || !hasEstimate || availableBitrate >= (long) (trackBitrate * 1.15F)) {
                            idealIdx = trIdx;
                            // A track that passes the 4K check but exceeds the budget still
                            // becomes the candidate, so if nothing fits the last eligible track is
                            // used.
                            if (Math.round((int) trackBitrate * this.playbackSpeed) <= availableBitrate) {
                                break;
                            }
                        }
                    }
                }
            }

            // During a hold the index never moves to a higher tier than the current one.
            int i = isHoldingAfterAbort() ? Math.max(idealIdx, selectedIndex) : idealIdx;
            int currentWidth = formats[currentIdx].width;
            int targetWidth = formats[i].width;
            if (currentIdx != i) {
                Logger.debug("[AdaptiveTrackSelection] evaluate switch %s(%s) -> %s(%s) buffer %s", currentIdx, currentWidth, i, targetWidth,
                        bufferedDurationUs / 1000000L);
            }

            long bufferMs = bufferedDurationUs / 1000L;
            long timeSinceLastEvaluate = System.currentTimeMillis() - lastEvaluateMs;

            Format currentFormat = formats[currentIdx];
            int currentBitrate = (int) Math.max(currentFormat.bitrate, Math.max(effectiveBitrate(currentFormat), defaultMaxBitrate(currentFormat)));
            int currentEffBitrate = effectiveBitrate(currentFormat);
            boolean currentIs4k = is4k(currentFormat);

            long chunkDurationUs = 10_000_000L; // Fallback when the last chunk has no duration
            if (!list.isEmpty()) {
                MediaChunk lastChunk = Iterables.getLast(list);
                long duration = lastChunk.endTimeUs - lastChunk.startTimeUs;
                if (duration > 0) {
                    chunkDurationUs = duration;
                }
            }
            // Two chunk durations, never under 20 s. Example: 6 s chunks give 20_000_000 us; 12 s
            // chunks give 24_000_000 us.
            long minBufferThresholdUs = Math.max(20_000_000L, 2 * chunkDurationUs);
            long minBufferThresholdMs = minBufferThresholdUs / 1000L;
            
            long sessionDurationMs = sessionStartMs > 0 ? System.currentTimeMillis() - sessionStartMs : 0;
            // Requires 25 s of session time and at least two queued chunks. Until then, forced
            // drops and overrun drops are suppressed.
            boolean isSessionLongEnough = sessionDurationMs >= 25000 && list.size() >= 2;
            boolean bufferTooShortToAscend = isSessionLongEnough && (bufferedDurationUs < minBufferThresholdUs || bufferMs < 20_000L);
            boolean isSessionTooShortToRoll = !isSessionLongEnough;

            // --- Bitrate overrun (Manifest vs Actual) ---
            boolean bitrateOverrun = false;
            int inflatedBitrate = currentFormat.bitrate;
            // Example: manifest 5_000_000 and effective 6_500_000 is at least 6_000_000, so it
            // counts as an overrun. A recent meter estimate for the format also counts.
            if (inflatedBitrate > 0 && currentEffBitrate >= (long)(inflatedBitrate * 1.2)) {
                bitrateOverrun = true;
            } else if (bitrateMeter != null && bitrateMeter.hasRecentEstimate(currentFormat)) {
                bitrateOverrun = true;
            }

            // --- Download speed (available bandwidth) ---
            long downloadSpeed = bandwidthProvider.getAllocatedBandwidth();
            if (bitrateMeter != null) {
                long estimatedBitrate = bitrateMeter.estimateBitrate();
                if (estimatedBitrate > 0) {
                    downloadSpeed = Math.max(downloadSpeed, estimatedBitrate);
                }
            }
            downloadSpeed = Math.max(downloadSpeed, BitrateMeter.readStoredBitrate());

            // True when download speed is at least 20% above the current bitrate
            // and the buffer is above both the 2-chunk threshold and 20 s
            boolean speedHasHeadroom = false;
            // Example: current cost 5_000_000 needs at least 6_000_000 bps, plus a buffer above
            // both the two-chunk threshold and 20 s.
            if (downloadSpeed >= (long)(currentBitrate * 1.2)) {
                if (bufferMs > minBufferThresholdMs && bufferMs >= 20_000L) {
                    speedHasHeadroom = true;
                }
            }

            // A 4K track is held back once the session is established, the buffer is at most 35 s
            // and still shrinking, and speed has no headroom.
            boolean shouldHoldFor4k = currentIs4k && isSessionLongEnough && bufferMs <= 35_000L && (lastBufferMs > bufferMs && !speedHasHeadroom);

            // The drain clause needs a previous positive buffer level and 5 s since the last
            // evaluation. An empty buffer more than 1 s into playback also forces a drop.
            boolean shouldRollOver = bufferTooShortToAscend ||
                    (bufferMs <= 20_000L && lastBufferMs > bufferMs && lastBufferMs > 0 && timeSinceLastEvaluate >= 5000) ||
                    (bufferMs == 0 && playbackPositionUs > 1_000_000L) ||
                    shouldHoldFor4k;

            // Drops forced by a draining buffer are spaced at least 3 s apart; a buffer below the
            // two-chunk threshold bypasses that spacing.
            if (!isSessionTooShortToRoll && shouldRollOver && (bufferTooShortToAscend || System.currentTimeMillis() - lastSwitchMs > 3000L)) {
                Logger.warn("[AdaptiveTrackSelection] Buffer %s ms < 20s (threshold %s ms) or draining. Forcing quality drop!", bufferMs, minBufferThresholdMs);
                int dropIndex;
                if (currentIs4k) {
                    int firstNon4k = nextNon4kIndex(currentIdx);
                    // From 4K the drop goes straight to the first non-4K tier below; otherwise it
                    // moves one tier down, capped at the last. Taking the maximum with the ideal
                    // index lets an ideal that is already lower win.
                    dropIndex = Math.max(i, firstNon4k);
                } else {
                    dropIndex = Math.min(length - 1, Math.max(i, currentIdx + 1));
                }
                
                int dropWidth = formats[dropIndex].width;
                Logger.debug("[AdaptiveTrackSelection] Dropped quality: %s(%s) -> %s(%s) (buffer %s ms, 2-chunk threshold %s ms)",
                        currentIdx, currentWidth, dropIndex, dropWidth, bufferMs, minBufferThresholdMs);

                this.lastSwitchMs = System.currentTimeMillis();
                selectionReason = C.SELECTION_REASON_ADAPTIVE;
                selectedIndex = dropIndex;
                // The buffer level is stored before returning so the next call can still see
                // whether the buffer keeps draining.
                this.lastBufferMs = bufferMs;
                this.lastEvaluateMs = System.currentTimeMillis();
                return;
            }

            // Recorded here so the drain comparison on the next call uses this level; the 4K hold
            // above already used the previous one.
            this.lastBufferMs = bufferMs;
            this.lastEvaluateMs = System.currentTimeMillis();

            // Over 35 s of buffer with speed at least matching the current cost blocks an overrun
            // step-down.
            boolean bufferAndSpeedComfortable = bufferMs > 35_000L && downloadSpeed >= currentBitrate;

            if (!isSessionTooShortToRoll && bitrateOverrun && !speedHasHeadroom && !bufferAndSpeedComfortable
                    && currentIdx < length - 1) {
                // Actual bitrate overruns the manifest and speed has no headroom: step down one tier
                // (for 4K, to the first non-4K tier, one further if the buffer is under 20 s)
                int targetTier;
                if (currentIs4k) {
                    int firstNon4k = nextNon4kIndex(currentIdx);
                    if (bufferMs < 20_000L && firstNon4k < length - 1) {
                        // Example: from 4K at index 0, with the first non-4K at 1 and buffer 15 s,
                        // the target becomes index 2.
                        firstNon4k = Math.min(length - 1, firstNon4k + 1);
                    }
                    targetTier = firstNon4k;
                } else {
                    int nextTier = Math.min(length - 1, currentIdx + 1);
                    targetTier = nextTier;
                }
                if (targetTier > currentIdx) {
                    // Never raises quality above the ideal; it also starts the 60 s cooldown that
                    // blocks 4K upgrades.
                    i = Math.max(i, targetTier);
                    overrunStartMs = System.currentTimeMillis();
                    lastSwitchMs = System.currentTimeMillis();
                    targetWidth = formats[i].width;
                    Logger.warn("[AdaptiveTrackSelection] Bitrate overrun > 20%% detected: actual %s bps vs manifest %s bps (x%.2f, is4K=%s, downloadSpeed=%s bps). Sharply dropping resolution: %s(%s) -> %s(%s)",
                            currentBitrate, currentFormat.bitrate, inflatedBitrate > 0 ? (double) currentBitrate / inflatedBitrate : 1.0, currentIs4k, downloadSpeed,
                            currentIdx, currentWidth, i, targetWidth);
                }
            } else if (bitrateOverrun && speedHasHeadroom) {
                Logger.info("[AdaptiveTrackSelection] Bitrate overrun > 20%% detected: actual %s bps vs manifest %s bps, BUT download speed %s bps is >= 20%% above inflated bitrate (buffer %s ms). Keeping resolution %s(%s)", currentBitrate, currentFormat.bitrate, downloadSpeed, bufferMs, currentIdx, currentFormat.width);
            }

            // When overrunStartMs is 0 this is the full epoch time, but every use below also
            // requires overrunStartMs > 0.
            long overrunDurationMs = System.currentTimeMillis() - overrunStartMs;

            Format nextFormat = formats[i];
            int nextBitrate = (int) Math.max(nextFormat.bitrate, Math.max(effectiveBitrate(nextFormat), defaultMaxBitrate(nextFormat)));
            boolean nextIs4k = is4k(nextFormat);

            // After 60 s the cooldown ends and measured estimates are discarded, so tracks are
            // judged on manifest and size-based bitrates again.
            if (overrunStartMs > 0 && overrunDurationMs >= 60_000L) {
                Logger.info("[AdaptiveTrackSelection] 60s overrun stabilization period expired. Clearing overrun cooldown to allow retry of higher quality.");
                overrunStartMs = 0;
                if (bitrateMeter != null) {
                    bitrateMeter.clearEstimates();
                }
            }

            // A current track that is excluded skips every gate below, so the ideal index is taken
            // as is.
            if (!isBlacklisted(currentIdx, nowRealtimeMs)) {
                // A higher cost means a higher tier; each branch below either allows the move or
                // pins i to the current index.
                if (nextBitrate > currentBitrate) {
                    if (bufferTooShortToAscend) {
                        Logger.debug("[AdaptiveTrackSelection] Holding resolution %s(%s): buffer %s ms <= 2 chunks (%s ms). Upgrade disallowed until buffer > 2 chunks", currentIdx, currentFormat.width, bufferMs, minBufferThresholdMs);
                        i = currentIdx;
                    } else if (isHoldingAfterAbort()) {
                        Logger.debug("[AdaptiveTrackSelection] Holding lower resolution after chunk abort (%s ms)", System.currentTimeMillis() - lastAbortMs);
                        i = currentIdx;
                    } else {
                        boolean is4kStabilizing = nextIs4k && overrunStartMs > 0 && overrunDurationMs < 60_000L;
                        boolean nextHasOverrun = bitrateMeter != null && bitrateMeter.hasRecentEstimate(nextFormat);
                        boolean speedCoversNextOverrun = nextHasOverrun && downloadSpeed >= (long)(nextBitrate * 1.2);

                        if (is4kStabilizing) {
                            // While the 4K cooldown runs, the best non-4K tier is offered instead
                            // of 4K, but only if it is above the current tier.
                            int lower = nextNon4kIndex(-1);
                            if (lower != -1 && lower < currentIdx) {
                                Format lowerFmt = formats[lower];
                                int lowerBitrate = (int) Math.max(lowerFmt.bitrate, Math.max(effectiveBitrate(lowerFmt), defaultMaxBitrate(lowerFmt)));
                                // Stay put if speed is under 115% of the lower tier's bitrate and the buffer is under 8 s
                                if (downloadSpeed < (long)(lowerBitrate * 1.15) && bufferMs < 8000L) {
                                    i = currentIdx;
                                } else {
                                    int width = formats[currentIdx].width;
                                    targetWidth = formats[lower].width;
                                    Logger.info("[AdaptiveTrackSelection] 4K is stabilizing, but upgrading lower resolution %s(%s) -> non-4K %s(%s)", currentIdx, width, lower, targetWidth);
                                    i = lower;
                                }
                            } else {
                                int width = formats[currentIdx].width;
                                Logger.debug("[AdaptiveTrackSelection] Holding resolution %s(%s), waiting for 4K bitrate equalization (%s ms / 60000 ms)", currentIdx, width, overrunDurationMs);
                                i = currentIdx;
                            }
                        } else if (nextHasOverrun && !speedCoversNextOverrun && overrunStartMs > 0) {
                            Logger.debug("[AdaptiveTrackSelection] Holding resolution %s(%s), candidate track %s(%s) has >20%% bitrate overrun and download speed %s bps is insufficient", currentIdx, formats[currentIdx].width, i, nextFormat.width, downloadSpeed);
                            i = currentIdx;
                        } else if (nextIs4k && (bufferMs <= minBufferThresholdMs || (nextBitrate > 0 && downloadSpeed < (long)(nextBitrate * 1.15f)))) {
                            // Download speed insufficient for the 4K stream or buffer within 2 chunks:
                            // prefer the first non-4K track.
                            int lower = nextNon4kIndex(-1);
                            if (lower != -1 && lower < currentIdx) {
                                Format lowerFmt = formats[lower];
                                int lowerBitrate = (int) Math.max(lowerFmt.bitrate, Math.max(effectiveBitrate(lowerFmt), defaultMaxBitrate(lowerFmt)));
                                if (downloadSpeed < (long)(lowerBitrate * 1.15) && bufferMs < 8000L) {
                                    i = currentIdx;
                                } else {
                                    int width = formats[currentIdx].width;
                                    targetWidth = formats[lower].width;
                                    Logger.info("[AdaptiveTrackSelection] Bandwidth/buffer insufficient for 4K (speed %s bps, 4K bitrate %s bps, buffer %s ms), upgrading lower resolution %s(%s) -> non-4K %s(%s)", downloadSpeed, nextBitrate, bufferMs, currentIdx, width, lower, targetWidth);
                                    i = lower;
                                }
                            } else {
                                int width = formats[currentIdx].width;
                                Logger.debug("[AdaptiveTrackSelection] Holding resolution %s(%s), speed %s bps insufficient for 4K bitrate %s bps or buffer %s ms <= 2 chunks (%s ms)", currentIdx, width, downloadSpeed, nextBitrate, bufferMs, minBufferThresholdMs);
                                i = currentIdx;
                            }
                        } else {
                            long effectiveThresholdUs = bufferThresholdUs;
                            // For short streams the gate becomes 75% of the available end.
                            // Example: threshold 15_000_000 and available end 10_000_000 give
                            // 7_500_000.
                            if (availableEndTimeUs != C.TIME_UNSET && availableEndTimeUs <= effectiveThresholdUs) {
                                effectiveThresholdUs = (long) (availableEndTimeUs * bandwidthFraction);
                            }
                            if (bufferedDurationUs < effectiveThresholdUs) {
                                long sinceLastSwitch = System.currentTimeMillis() - lastSwitchMs;
                                // Below the gate an upgrade is still allowed once 30 s have passed
                                // since the last switch.
                                if (sinceLastSwitch >= 30000L) {
                                    Logger.debug("[AdaptiveTrackSelection] up after %s ms", sinceLastSwitch);
                                } else {
                                    Logger.debug("[AdaptiveTrackSelection] up failed %s(%s) -> %s(%s) buffer %s", currentIdx, currentWidth, i, targetWidth, bufferedDurationUs / 1000000L);
                                    i = currentIdx;
                                }
                            }
                        }
                    }
                } else if (nextBitrate < currentBitrate) {
                    // Downward moves are never blocked; these branches only restart the switch
                    // clock. With lastAbortMs at 0 the elapsed time is huge, so the first branch
                    // is skipped.
                    if (System.currentTimeMillis() - lastAbortMs < 30000L) {
                        Logger.debug("[AdaptiveTrackSelection] Immediate down after chunk abort: %s(%s) -> %s(%s)", currentIdx, currentWidth, i, targetWidth);
                        lastSwitchMs = System.currentTimeMillis();
                    } else if (!isSessionTooShortToRoll && (bufferTooShortToAscend || (bitrateOverrun && !speedHasHeadroom))) {
                        Logger.debug("[AdaptiveTrackSelection] Immediate drop (buffer %s ms <= 2 chunks %s ms): %s(%s) -> %s(%s)", bufferMs, minBufferThresholdMs, currentIdx, currentWidth, i, targetWidth);
                        lastSwitchMs = System.currentTimeMillis();
                    }
                }
            }

            // Final rule applied after every gate: with a buffer under two chunks, a 4K choice is
            // replaced by the next non-4K tier below it.
            if (bufferTooShortToAscend && is4k(formats[i])) {
                int nextNonFour = nextNon4kIndex(i);
                if (nextNonFour != -1) {
                    targetWidth = formats[nextNonFour].width;
                    Logger.warn("[AdaptiveTrackSelection] Enforcing user rule: buffer %s ms <= 2 chunks (%s ms), forcing non-4K track %s(%s)", bufferMs, minBufferThresholdMs, nextNonFour, targetWidth);
                    i = nextNonFour;
                }
            }

            if (i != currentIdx) {
                Logger.debug("[AdaptiveTrackSelection] switch %s(%s) -> %s(%s) buffer %s", currentIdx, currentWidth, i, targetWidth, bufferedDurationUs / 1000000L);
            } else {
                Logger.debug("[AdaptiveTrackSelection] %s(%s) buffer %s", currentIdx, currentWidth, bufferedDurationUs / 1000000L);
            }
            // An unchanged track keeps the reason carried by its last chunk; any change is marked
            // adaptive.
            selectionReason = i == currentIdx ? currentReason : C.SELECTION_REASON_ADAPTIVE;
            selectedIndex = i;
            if (bitrateMeter != null && bitrateMeter.loadControl != null) {
                bitrateMeter.loadControl.onTrackSelected(formats[selectedIndex]);
            }
            return;
        }

        // Reached on the first evaluation, or while the reason is INITIAL and nothing is queued.
        selectionReason = C.SELECTION_REASON_INITIAL;
        selectedIndex = selectInitialTrack();
    }

    public final void resetOnSeek() {
        Logger.info("[AdaptiveTrackSelection] onSeekOrReset: resetting track selection to initial max quality and clearing cooldowns");

        this.overrunStartMs = 0;
        this.lastSwitchMs = 0;
        // Cleared before selectInitialTrack runs, so the abort hold is off and the selection
        // returns to index 0.
        this.lastAbortMs = 0;
        // A value of -1 makes the drain check's lastBufferMs > 0 clause fail until a real level is
        // stored.
        this.lastBufferMs = -1;
        this.sessionStartMs = System.currentTimeMillis();

        this.selectedIndex = selectInitialTrack();
        this.selectionReason = C.SELECTION_REASON_INITIAL;

        // Clears the anchors so the position jump that triggered this reset is not detected again
        // on the next call.
        this.lastPositionUs = C.TIME_UNSET;
        this.lastRealtimeMs = C.TIME_UNSET;

        if (bitrateMeter != null) {
            bitrateMeter.clearEstimates();
        }
    }
}
