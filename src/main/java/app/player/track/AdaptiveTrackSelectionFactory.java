package app.player.track;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the player's track selections: single-track groups get fixed selections whose bitrates
 * are reserved from the bandwidth, multi-track groups get an {@link AdaptiveTrackSelection} fed
 * by the shared {@link BitrateMeter}; unsized (audio) selections follow the sized (video) one,
 * and several adaptive selections share the bandwidth through allocation checkpoints.
 */
public final class AdaptiveTrackSelectionFactory implements ExoTrackSelection.Factory {
    public final BitrateMeter bitrateMeter;

    /** The initial period is not kept; only the meter is. */
    public AdaptiveTrackSelectionFactory(long initialPeriod, BitrateMeter bitrateMeter) {
        this.bitrateMeter = bitrateMeter;
    }

    @Override
    public ExoTrackSelection[] createTrackSelections(ExoTrackSelection.Definition[] definitions,
            BandwidthMeter bandwidthMeter, MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline) {
        ExoTrackSelection[] selections = new ExoTrackSelection[definitions.length];
        int reserved = 0;
        for (int i = 0; i < definitions.length; i++) {
            ExoTrackSelection.Definition definition = definitions[i];
            if (definition != null && definition.tracks.length == 1) {
                selections[i] = new FixedTrackSelection(definition.group, definition.tracks[0], definition.type);
                int bitrate = definition.group.getFormat(definition.tracks[0]).bitrate;
                if (bitrate != Format.NO_VALUE) {
                    reserved += bitrate;
                }
            }
        }
        List<AdaptiveTrackSelection> adaptive = new ArrayList<>();
        List<AdaptiveTrackSelection> unsized = new ArrayList<>();
        AdaptiveTrackSelection sized = null;
        for (int i = 0; i < definitions.length; i++) {
            ExoTrackSelection.Definition definition = definitions[i];
            if (definition != null && definition.tracks.length > 1) {
                TrackGroup group = definition.group;
                AdaptiveTrackSelection selection = new AdaptiveTrackSelection(group, definition.tracks,
                        new BandwidthProvider(bandwidthMeter, reserved), 20000, bitrateMeter);
                adaptive.add(selection);
                selections[i] = selection;
                Format format = group.getFormat(definition.tracks[0]);
                if (format.width == Format.NO_VALUE && format.height == Format.NO_VALUE) {
                    unsized.add(selection);
                } else {
                    sized = selection;
                }
            }
        }
        if (sized != null) {
            for (AdaptiveTrackSelection selection : unsized) {
                selection.leader = sized;
            }
            if (bitrateMeter != null) {
                bitrateMeter.playerRef = new WeakReference<>(sized);
            }
        }
        if (adaptive.size() > 1) {
            long[][][] checkpoints = buildCheckpoints(adaptive);
            for (int i = 0; i < adaptive.size(); i++) {
                adaptive.get(i).bandwidthMeter.setCheckpoints(checkpoints[i]);
            }
        }
        return selections;
    }

    /**
     * For each selection, rows of {total bandwidth, its share}: the selections climb their
     * bitrate ladders (lowest first) in order of normalised log-bitrate, and the last row doubles
     * the one before it.
     */
    public static long[][][] buildCheckpoints(List<AdaptiveTrackSelection> adaptive) {
        int count = adaptive.size();
        long[][] bitrates = new long[count][];
        double[][] logBitrates = new double[count][];
        for (int i = 0; i < count; i++) {
            AdaptiveTrackSelection selection = adaptive.get(i);
            int length = selection.formats.length;
            bitrates[i] = new long[length];
            logBitrates[i] = new double[length];
            for (int j = 0; j < length; j++) {
                // Formats are ordered by decreasing bitrate, so they are read backwards.
                int bitrate = selection.formats[length - j - 1].bitrate;
                bitrates[i][j] = bitrate == Format.NO_VALUE ? -1L : bitrate;
                logBitrates[i][j] = bitrate == Format.NO_VALUE ? 0.0 : Math.log(bitrate);
            }
        }
        double[][] factors = new double[count][];
        int totalFactorCount = 0;
        for (int i = 0; i < count; i++) {
            int factorCount = logBitrates[i].length - 1;
            factors[i] = new double[factorCount];
            if (factorCount > 0) {
                double min = logBitrates[i][0];
                double range = logBitrates[i][factorCount] - min;
                for (int j = 0; j < factorCount; j++) {
                    double average = (logBitrates[i][j] + logBitrates[i][j + 1]) * 0.5;
                    factors[i][j] = range == 0.0 ? 1.0 : (average - min) / range;
                }
            }
            totalFactorCount += factorCount;
        }
        int[] indexToUpdate = new int[count];
        long[][][] sequences = new long[count][totalFactorCount + 3][2];
        AdaptiveTrackSelection.storeBitrates(sequences, 1, bitrates, indexToUpdate);
        int lastIndex = totalFactorCount + 2;
        for (int i = 2; i < lastIndex; i++) {
            double minFactor = Double.MAX_VALUE;
            int minIndex = 0;
            for (int j = 0; j < count; j++) {
                if (indexToUpdate[j] + 1 != logBitrates[j].length && factors[j][indexToUpdate[j]] < minFactor) {
                    minFactor = factors[j][indexToUpdate[j]];
                    minIndex = j;
                }
            }
            indexToUpdate[minIndex]++;
            AdaptiveTrackSelection.storeBitrates(sequences, i, bitrates, indexToUpdate);
        }
        for (long[][] sequence : sequences) {
            sequence[lastIndex][0] = sequence[lastIndex - 1][0] * 2L;
            sequence[lastIndex][1] = sequence[lastIndex - 1][1] * 2L;
        }
        return sequences;
    }
}
