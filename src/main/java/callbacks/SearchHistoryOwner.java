package callbacks;

/**
 * Holds the screen that owns a search-history list (SearchActivity), for the row listeners.
 */
public final class SearchHistoryOwner {
	/**
	 * Typed as Object; the row listeners cast it back to the screen.
	 */
	public final Object owner;

	public SearchHistoryOwner(Object owner) {
		this.owner = owner;
	}
}
