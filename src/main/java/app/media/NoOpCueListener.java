package app.media;

import java.util.List;

import text.CueOutput;

public final class NoOpCueListener implements CueOutput {
	@Override
	public void onCues(List cues) {
		int sdkInt = Util.SDK_INT;
	}
}
