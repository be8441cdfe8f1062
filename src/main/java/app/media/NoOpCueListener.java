/*
 * Accepts subtitle cues from ExoPlayer's text output and neither displays nor stores any of them.
 */
package app.media;

import java.util.List;

import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.util.Util;

public final class NoOpCueListener implements TextOutput {
	@Override
	public void onCues(List cues) {
		int sdkInt = Util.SDK_INT;
	}
}
