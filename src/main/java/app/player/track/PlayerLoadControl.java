package app.player.track;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.Assertions;

import logging.Logger;

/**
 * The player's load control: a fixed time-based buffer (playback starts after 10 s, resumes 5 s
 * after a rebuffer) that also keeps the format being loaded and the one the adaptive selection
 * last chose, for the statistics.
 */
public final class PlayerLoadControl extends DefaultLoadControl {
    public final int targetBufferMs;
    /** Format of the chunk loaded last, reported by {@link BitrateMeter}. */
    public volatile Format loadingFormat;
    /** Format the adaptive selection chose last, reported by {@link AdaptiveTrackSelection}. */
    public volatile Format selectedFormat;

    public PlayerLoadControl(DefaultAllocator allocator, int minBufferMs, int maxBufferMs, int targetBufferMs) {
        // 10000 and 5000 are the start and rebuffer thresholds in ms. LENGTH_UNSET lets the byte
        // target be derived from the tracks. true favours time over size. 0 and false keep no back
        // buffer.
        super(allocator, minBufferMs, maxBufferMs, 10000, 5000, C.LENGTH_UNSET, true, 0, false);
        this.targetBufferMs = targetBufferMs;
    }

    /**
     * Throws IllegalArgumentException "name1 cannot be less than name2" when value1 < value2.
     */
    public static void assertGreaterOrEqual(int value1, int value2, String name1, String name2) {
        Assertions.checkArgument(value1 >= value2, name1 + " cannot be less than " + name2);
    }

    @Override
    public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
        // Never loads past the target, whatever the byte budget allows.
        if (bufferedDurationUs >= targetBufferMs * 1000L) {
            return false;
        }
        // Below the target, the parent's min and max buffer rules decide.
        return super.shouldContinueLoading(playbackPositionUs, bufferedDurationUs, playbackSpeed);
    }

    public void onFormatChanged(Format format) {
        Format previous = loadingFormat;
        loadingFormat = format;
        // Logs only when the bitrate or height changes. The same object, or a format differing in
        // other fields, is not logged.
        if (previous != format && (previous == null || previous.bitrate != format.bitrate
                || previous.height != format.height)) {
            Logger.debug("[LoadControl] loading %sx%s @ %s bps", format.width, format.height, format.bitrate);
        }
    }

    public void onTrackSelected(Format format) {
        // Only stored here, for the statistics to read.
        selectedFormat = format;
    }
}
