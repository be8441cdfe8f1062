package app.media;

import android.view.Surface;

import decoder.DecoderStats;
import format.Format;
import video.VideoEventListener;

public final class NoOpVideoListener implements VideoEventListener {
	@Override
	public void onDecoderInitialized(long initializedTimestampMs, long initializationDurationMs, String decoderName) {
		// no-op
	}

	@Override
	public void onDisabled(DecoderStats counters) {
		// no-op
	}

	@Override
	public void onInputFormatChanged(Format format) {
		// no-op
	}

	@Override
	public void onDroppedFrames(int droppedFrames, long elapsedMs) {
		// no-op
	}

	@Override
	public void onRenderedFirstFrame(Surface surface) {
		// no-op
	}

	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
		// no-op
	}

	@Override
	public void onEnabled(DecoderStats counters) {
		// no-op
	}

}
