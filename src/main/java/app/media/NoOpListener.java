package app.media;

import metadata.MetadataBundle;
import metadata.MetadataListener;

public final class NoOpListener implements MetadataListener {
	@Override
	public void onMetadata(MetadataBundle metadata) {
		int sdkInt = Util.SDK_INT;
	}
}
