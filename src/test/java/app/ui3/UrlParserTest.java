/*
 * Checks what UrlParser reads from a deep-link path.
 */
package app.ui3;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlParserTest {

	@Test
	public void readsShowSeasonEpisodeAndPartFromTheDeepLink() {
		// The segment after the id, s2e10p1, gives season 2, episode 10 and part 1.
		UrlParser link = new UrlParser(Uri.parse("https://host/item/view/42/s2e10p1"));
		assertEquals(42, link.showId);
		assertEquals(2, link.season);
		assertEquals(10, link.episode);
		assertEquals(1, link.part);
	}

	@Test
	public void leavesWhatTheLinkLacksUnset() {
		// A non-numeric id leaves showId at 0, and season, episode and part stay at -1.
		UrlParser link = new UrlParser(Uri.parse("https://host/item/view/abc"));
		assertEquals(0, link.showId);
		assertEquals(-1, link.season);
		assertEquals(-1, link.episode);
		assertEquals(-1, link.part);
	}
}
