/*
 * Receives ExoPlayer metadata callbacks and keeps nothing, acting as a sink that ignores each
 * Metadata object.
 */
package app.media;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.util.Util;

public final class NoOpListener implements MetadataOutput {
	@Override
	public void onMetadata(Metadata metadata) {
		int sdkInt = Util.SDK_INT;
	}
}
