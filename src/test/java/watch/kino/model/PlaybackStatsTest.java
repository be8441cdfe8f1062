/*
 * Robolectric tests of PlaybackStats: how changes of frame size set the bitrate trend, and which
 * player state changes count as rebuffers.
 */
package watch.kino.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaybackStatsTest {

	@Test
	public void aLargerFrameIsAnUpwardTrendAndASmallerOneDownward() {
		PlaybackStats stats = new PlaybackStats();
		stats.updateResolution(1280, 720);
		// The first resolution has nothing to compare with, so the trend is 0.
		assertEquals(0, stats.getBitrateTrend());
		stats.updateResolution(1920, 1080);
		assertEquals(1, stats.getBitrateTrend());
		stats.updateResolution(1280, 720);
		assertEquals(-1, stats.getBitrateTrend());
		stats.updateResolution(0, 480);
		// A width of 0 is not taken, so the width stays 1280.
		assertEquals(1280, stats.getWidth());
	}

	@Test
	public void onlyADropFromPlayingToBufferingCountsAsARebuffer() {
		PlaybackStats stats = new PlaybackStats();
		// With ExoPlayer's numbering, 3 is ready and 2 is buffering.
		stats.onPlayerStateChanged(null, 3);
		stats.onPlayerStateChanged(null, 2);
		stats.onBuffering(null, 50);
		stats.onPlayerStateChanged(null, 3);
		stats.onBuffering(null, 10);
		stats.onPlayerStateChanged(null, 2);
		assertEquals(1, stats.getRebuffers());
	}
}
