package app.player.track;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.util.Assertions;

/**
 * Bandwidth one adaptive selection may use: 75% of the meter's estimate less the bitrate reserved
 * for fixed selections, mapped through the allocation checkpoints when several adaptive
 * selections share the connection.
 */
public final class BandwidthProvider {
    public final BandwidthMeter bandwidthMeter;
    public final float bandwidthFraction;
    public final long reservedBandwidth;
    /** Rows of {total allocatable bandwidth, bandwidth for this selection}; null for none. */
    public long[][] checkpoints;

    public BandwidthProvider(BandwidthMeter bandwidthMeter, long reservedBandwidth) {
        this.bandwidthMeter = bandwidthMeter;
        this.bandwidthFraction = 0.75f;
        this.reservedBandwidth = reservedBandwidth;
    }

    public long getAllocatedBandwidth() {
        // Example: an estimate of 4000000 bps gives 3000000. Less 1000000 reserved, that leaves
        // 2000000.
        long totalBandwidth = (long) (bandwidthMeter.getBitrateEstimate() * bandwidthFraction);
        // Clamped at zero when the reserve exceeds the share.
        long allocatableBandwidth = Math.max(0L, totalBandwidth - reservedBandwidth);
        if (checkpoints == null) {
            return allocatableBandwidth;
        }
        int nextIndex = 1;
        // Finds the segment whose upper total reaches the allocatable bandwidth. Values outside
        // the rows extrapolate along the first or last segment.
        while (nextIndex < checkpoints.length - 1 && checkpoints[nextIndex][0] < allocatableBandwidth) {
            nextIndex++;
        }
        long[] previous = checkpoints[nextIndex - 1];
        long[] next = checkpoints[nextIndex];
        float fraction = (float) (allocatableBandwidth - previous[0]) / (next[0] - previous[0]);
        return previous[1] + (long) (fraction * (next[1] - previous[1]));
    }

    public void setCheckpoints(long[][] checkpoints) {
        // At least two rows are needed to make one segment.
        Assertions.checkArgument(checkpoints.length >= 2);
        this.checkpoints = checkpoints;
    }
}
