package callbacks;

/**
 * Holds the screen that owns a search-history list (SearchActivity), for the row listeners.
 */
public final class HistoryActionListener {
	public final Object owner;

	public HistoryActionListener(Object owner) {
		this.owner = owner;
	}
}
