package app.ui2;

import com.google.android.exoplayer2.Format;

/** One video track offered in the download dialog (a quality): its group, its index in the group, its format. */
public final class SelectedTrack {
	/**
	 * These are indices into the video renderer's track groups of period 0, as PrepareCallback
	 * builds them.
	 */
	public final int groupIndex;
	public final int trackIndex;
	public final Format format;

	public SelectedTrack(int groupIndex, int trackIndex, Format format) {
		this.groupIndex = groupIndex;
		this.trackIndex = trackIndex;
		this.format = format;
	}
}
