/*
 * Checks how LanguageTrackSelector picks a subtitle track from its preferredTextId and the default
 * selection flag.
 */
package app.player.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.util.MimeTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageTrackSelectorTest {

	/**
	 * One WebVTT track per group, identical except for id and selection flags, so only the flag
	 * can decide.
	 */
	static TrackGroup subtitle(String id, int flags) {
		return new TrackGroup(new Format.Builder().setId(id).setSampleMimeType(MimeTypes.TEXT_VTT)
				.setLanguage("ru").setLabel("Русские").setSelectionFlags(flags).build());
	}

	@Test
	public void withNoPreferredOrForcedTrackTheDefaultSubtitleIsTakenUnlessSubtitlesAreOff() {
		TrackGroupArray groups = new TrackGroupArray(subtitle("plain", 0), subtitle("default", C.SELECTION_FLAG_DEFAULT));
		int handled = RendererCapabilities.create(C.FORMAT_HANDLED);
		int[][] support = {{handled}, {handled}};
		// Parameters built without a context carry no preferred text language from the device.
		DefaultTrackSelector.Parameters parameters = DefaultTrackSelector.Parameters.DEFAULT_WITHOUT_CONTEXT;
		LanguageTrackSelector selector = new LanguageTrackSelector(parameters,
				new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory());
		// An empty preferred id means no remembered choice, so the group flagged default, at index
		// 1, wins over the plain one; its only track is index 0.
		selector.preferredTextId = "";
		Pair<ExoTrackSelection.Definition, ?> chosen = selector.selectTextTrack(groups, support, parameters, null);
		assertEquals(groups.get(1), chosen.first.group);
		assertEquals(0, chosen.first.tracks[0]);

		// The disabled value that TrackSelectionView stores for off yields no text selection.
		selector.preferredTextId = "disabled";
		assertNull(selector.selectTextTrack(groups, support, parameters, null));
	}
}
