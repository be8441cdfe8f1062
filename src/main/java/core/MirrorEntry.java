package core;

import okhttp3.HttpUrl;

/** One API mirror: its base URL and host. */
public final class MirrorEntry {
	public final HttpUrl url;
	public final String host;

	public MirrorEntry(HttpUrl url) {
		this.url = url;
		// Host read once at construction; a null url throws here.
		this.host = url.host();
	}
}
