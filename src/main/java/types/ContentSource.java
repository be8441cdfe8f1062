package types;

/**
 * One catalogue section of the drawer: its lists (the toolbar spinner entries) with the API type,
 * sort and shortcut of each.
 */
public interface ContentSource {
	/** The section id saved as "type_spinner" and passed to FilterActivity as current_type_id. */
	int getTypeId();

	/** API type of a list: "type", "type:genre" or "type&key=quality". */
	String getType(int pos);

	/**
	 * Sort prefix of a list: "updated-" or "".
	 */
	String getSort(int pos);

	/** v1/items/{shortcut} list name, or "" for a plain item list. */
	String getShortcut(int pos);

	/**
	 * List names in the same order as the pos of getType, getSort and getShortcut.
	 */
	String[] getNames();
}
