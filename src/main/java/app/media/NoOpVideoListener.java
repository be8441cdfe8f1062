/*
 * Implements ExoPlayer's video renderer event callbacks with empty bodies. Decoder initialization,
 * enable and disable, format changes, dropped frames, the first rendered frame and video size
 * changes all reach it and are discarded, so nothing downstream can react to them.
 */
package app.media;

import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public final class NoOpVideoListener implements VideoRendererEventListener {
	public void onDecoderInitialized(long initializedTimestampMs, long initializationDurationMs, String decoderName) {
		// no-op
	}

	public void onDisabled(DecoderCounters counters) {
		// no-op
	}

	public void onInputFormatChanged(Format format) {
		// no-op
	}

	@Override
	public void onDroppedFrames(int droppedFrames, long elapsedMs) {
		// no-op
	}

	public void onRenderedFirstFrame(Surface surface) {
		// no-op
	}

	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
		// no-op
	}

	public void onEnabled(DecoderCounters counters) {
		// no-op
	}

}
