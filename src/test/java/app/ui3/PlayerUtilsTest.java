/*
 * Checks the quality range PlayerUtils.getQuality reports for a series.
 */
package app.ui3;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import watch.kino.model.MediaItem;

@RunWith(RobolectricTestRunner.class)
public class PlayerUtilsTest {

	/**
	 * Episode JSON with one file of the given height and a matching quality label.
	 */
	static String episode(int height) {
		return "{\"files\":[{\"h\":" + height + ",\"quality\":\"" + height + "p\"}]}";
	}

	@Test
	public void theQualityRunsFromTheLowestToTheHighestBestResolution() {
		MediaItem item = new Gson().fromJson("{\"type\":\"serial\",\"seasons\":[{\"episodes\":["
				+ episode(480) + "," + episode(720) + "," + episode(1080) + "]}]}", MediaItem.class);
		// With episodes at 480, 720 and 1080, first is the lowest of them and second the highest.
		Pair<Integer, Integer> quality = PlayerUtils.getQuality(item);
		assertEquals(480, (int) quality.first);
		assertEquals(1080, (int) quality.second);
	}
}
