package watch.kino.api;

import java.io.IOException;

/** Thrown by the API client when the device has no network connection. */
public final class NoConnectivityException extends IOException {
	/**
	 * As an IOException it is caught wherever other I/O failures are caught.
	 */
	public NoConnectivityException() {
		super("No network connection");
	}
}
