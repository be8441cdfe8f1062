/*
 * Implements ExoPlayer's audio renderer event callbacks with empty bodies. A renderer can
 * therefore be given a listener that drops every enable, disable, decoder, format, session id and
 * underrun event, and nothing is recorded.
 */
package app.media;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;

public final class NoOpAudioListener implements AudioRendererEventListener {
	public void onDisabled(DecoderCounters counters) {
		// no-op
	}

	public void onDecoderInitialized(long initializedTimestampMs, long initializationDurationMs, String decoderName) {
		// no-op
	}

	public void onEnabled(DecoderCounters counters) {
		// no-op
	}

	public void onInputFormatChanged(Format format) {
		// no-op
	}

	public void onAudioSessionId(int sessionId) {
		// no-op
	}

	public void onUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
		// no-op
	}

}
