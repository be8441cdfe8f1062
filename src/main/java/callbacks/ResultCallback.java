package callbacks;

/**
 * Told how a multi-step flow ended (storage permission and download folder, app update):
 * true when it may go on, false when it failed or was turned down.
 */
public interface ResultCallback {
	/**
	 * false does not tell a failure from a refusal.
	 */
	void onResult(boolean success);
}
