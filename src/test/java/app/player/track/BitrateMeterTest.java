/*
 * Drives BitrateMeter with synthetic completed loads under Robolectric. It checks which formats
 * count as running over their declared rate, when those measures expire or are reset, and how the
 * connection speed estimate falls back to, and persists in, shared preferences.
 */
package app.player.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import androidx.preference.PreferenceManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.upstream.DataSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BitrateMeterTest {

	static Format format(String id, int bitrate) {
		// Average and peak bitrate are equal, so the declared rate is unambiguous.
		return new Format.Builder().setId(id).setWidth(1280).setHeight(720).setAverageBitrate(bitrate).setPeakBitrate(bitrate).build();
	}

	/** A completed 10 s segment of the format: so many bytes, loaded in 1 s. */
	static void load(BitrateMeter meter, Format format, long bytes) {
		Uri uri = Uri.parse("https://127.0.0.1/seg.ts");
		// The 1000 ms load duration sets the connection speed, and the 0 to 10,000 ms media span
		// sets the per-format rate, so one byte count yields both.
		LoadEventInfo info = new LoadEventInfo(1, new DataSpec(uri), uri, Collections.emptyMap(), 0, 1000, bytes);
		meter.onLoadCompleted(null, info, new MediaLoadData(C.DATA_TYPE_MEDIA, C.TRACK_TYPE_DEFAULT, format,
				C.SELECTION_REASON_UNKNOWN, null, 0, 10_000));
	}

	@Test
	public void aFormatOverrunsOnlyWithARecentMeasureAboveItsDeclaredRate() {
		BitrateMeter meter = new BitrateMeter();
		Format over = format("over", 1_000_000);
		Format within = format("within", 1_000_000);
		load(meter, over, 1_600_000);     // 1.28 Mbit/s: more than 1.2 times the declared rate
		load(meter, within, 1_400_000);   // 1.12 Mbit/s
		assertTrue(meter.hasRecentEstimate(over));
		assertFalse(meter.hasRecentEstimate(within));
		assertFalse(meter.hasRecentEstimate(format("never", 1_000_000)));
		// A format with no declared rate does not count as overrunning, even under an id that was
		// measured.
		assertFalse(meter.hasRecentEstimate(format("over", Format.NO_VALUE)));

		// Measures older than 25 s no longer count, and are dropped.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(26));
		assertFalse(meter.hasRecentEstimate(over));
		// The expired entry is removed from the map, not only ignored.
		assertFalse(meter.estimates.containsKey("over"));

		// A seek forgets every measure.
		load(meter, over, 1_600_000);
		meter.resetOnSeek();
		assertFalse(meter.hasRecentEstimate(over));
	}

	@Test
	public void theConnectionSpeedFallsBackToTheLastOneKept() {
		// Clearing the static cache makes the next estimate read the stored preference.
		BitrateMeter.cachedBitrate = 0;
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putLong("last_connection_speed_bps", 3_000_000).commit();
		BitrateMeter meter = new BitrateMeter();
		assertEquals(3_000_000, meter.estimateBitrate());

		// 1,000,000 bytes in 1 s: 8 Mbit/s, measured and kept for the next start.
		load(meter, format("v", 1_000_000), 1_000_000);
		assertEquals(8_000_000, meter.estimateBitrate());
		BitrateMeter.cachedBitrate = 0;
		// With the cache cleared again, 8,000,000 can only come from what the measurement wrote to
		// preferences.
		assertEquals(8_000_000, BitrateMeter.readStoredBitrate());
	}
}
