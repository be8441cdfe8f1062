package callbacks;

/**
 * Told when the progress the player returned has been sent to the server, so the screen can reload
 * what it shows; {@code partial} is false when the playback ran to its end (the video is then
 * marked as watched).
 */
public interface PlayerResultListener {
	/**
	 * AppCache also passes true when sending the progress failed.
	 */
	void onRefresh(boolean partial);
}
