package app.media;

import com.google.android.exoplayer2.util.Assertions;

/**
 * Adjusts sample timestamps by an offset derived from the first adjusted sample.
 */
public final class TimestampAdjuster {

	/**
	 * Marker value for an unset timestamp
	 */
	private static final long TIME_UNSET = -9223372036854775807L;
	private static final long MICROS_PER_SECOND = 1000000L;

	/**
	 * Offset by which timestamps should be adjusted. Measured in microseconds.
	 */
	public long sampleTimestampOffset;
	/**
	 * Timestamp the first adjusted sample maps to, or {@link Long#MAX_VALUE} for no offset
	 */
	public long firstSampleTimestamp;
	public volatile long lastSampleTimestamp;

	/**
	 * @param firstSampleTimestamp The initial timestamp in microseconds
	 */
	public TimestampAdjuster(long firstSampleTimestamp) {
		lastSampleTimestamp = TIME_UNSET;
		setFirstSampleTimestampUs(firstSampleTimestamp);
	}

	/**
	 * Returns the adjusted values for a given timestamp
	 *
	 * @param timestamp The timestamp to adjust, in microseconds
	 * @return The adjusted timestamp
	 */
	public final long adjust(long timestamp) {
		if (timestamp == TIME_UNSET) {
			return TIME_UNSET;
		}
		if (lastSampleTimestamp != TIME_UNSET) {
			lastSampleTimestamp = timestamp;
		} else {
			if (firstSampleTimestamp != Long.MAX_VALUE) {
				sampleTimestampOffset = firstSampleTimestamp - timestamp;
			}
			synchronized (this) {
				lastSampleTimestamp = timestamp;
				notifyAll();
			}
		}
		return timestamp + sampleTimestampOffset;
	}

	/**
	 * Unwraps a 33-bit 90 kHz clock timestamp to the rollover closest to the last adjusted timestamp,
	 * converts it to microseconds and adjusts it
	 *
	 * @param timestamp A timestamp coming from a representation encoded in an MPEG-2 clock with rollover
	 * @return The adjusted timestamp in microseconds
	 */
	public final long unwrap(long timestamp) {
		if (timestamp == TIME_UNSET) {
			return TIME_UNSET;
		}
		if (lastSampleTimestamp != TIME_UNSET) {
			// Convert the previous timestamp to the 90 kHz clock used by PTS and DTS
			long lastPts = lastSampleTimestamp * 90000L / MICROS_PER_SECOND;
			// Unwrap the PTS around the last PTS according to min distance.
			// This code assumes that the distance between successive timestamps
			// is always (significantly) less than half of the period of the
			// 33-bit MPEG clock which is 2^33.
			long lowerVersion = (4294967296L + lastPts) / 8589934592L;
			long lowerTimestamp = 8589934592L * (lowerVersion - 1) + timestamp;
			long upperVersion = (4294967296L + lastPts) / 8589934592L;
			long upperTimestamp = 8589934592L * upperVersion + timestamp;
			if (Math.abs(lowerTimestamp - lastPts) < Math.abs(upperTimestamp - lastPts)) {
				timestamp = lowerTimestamp;
			} else {
				timestamp = upperTimestamp;
			}
		}
		return adjust(timestamp * MICROS_PER_SECOND / 90000L);
	}

	public final long getTimestampOffsetUs() {
		return firstSampleTimestamp == Long.MAX_VALUE
				? 0 : (lastSampleTimestamp == TIME_UNSET ? TIME_UNSET : sampleTimestampOffset);
	}

	public synchronized void setFirstSampleTimestampUs(long firstSampleTimestamp) {
		Assertions.checkState(lastSampleTimestamp == TIME_UNSET);
		this.firstSampleTimestamp = firstSampleTimestamp;
	}
}
