package app.media;

import audio.AudioEventListener;
import decoder.DecoderStats;
import format.Format;

public final class NoOpAudioListener implements AudioEventListener {
	@Override
	public void onDisabled(DecoderStats counters) {
		// no-op
	}

	@Override
	public void onDecoderInitialized(long initializedTimestampMs, long initializationDurationMs, String decoderName) {
		// no-op
	}

	@Override
	public void onEnabled(DecoderStats counters) {
		// no-op
	}

	@Override
	public void onInputFormatChanged(Format format) {
		// no-op
	}

	@Override
	public void onAudioSessionId(int sessionId) {
		// no-op
	}

	@Override
	public void onUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
		// no-op
	}

}
