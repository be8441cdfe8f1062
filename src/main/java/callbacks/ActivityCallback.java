package callbacks;

/**
 * A screen told when background work for it starts (true) and ends (false), so it can show a
 * spinner and refresh what it shows afterwards.
 */
public interface ActivityCallback {
	/**
	 * Called with true as the work starts and false as it ends.
	 */
	void setLoading(boolean loading);
}
