package app.ui2;

import com.google.android.exoplayer2.Format;

/** One track group offered in the download dialog: its index, how many tracks it has, the format it is labelled by. */
public final class TrackOption {
	/**
	 * groupIndex points into the renderer's track groups, and format supplies the name shown.
	 */
	public final int groupIndex;
	public final int trackCount;
	public final Format format;

	public TrackOption(int groupIndex, int trackCount, Format format) {
		this.groupIndex = groupIndex;
		this.trackCount = trackCount;
		this.format = format;
	}
}
