/*
 * Checks matching of file names against a season and episode number.
 */
package app.ui3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DownloadHelperTest {

	@Test
	public void anEpisodeMatchesItsOwnTagAndNotALongerNumber() {
		assertTrue(DownloadHelper.matchesEpisode(1, 1, "Show.S01E01.mp4"));
		assertTrue(DownloadHelper.matchesEpisode(1, 1, "show s1e1"));
		// E10 and E012 must not match episode 1, though both begin with its digits.
		assertFalse(DownloadHelper.matchesEpisode(1, 1, "show s1e10"));
		assertFalse(DownloadHelper.matchesEpisode(1, 1, "Show.S01E012.mp4"));
	}
}
