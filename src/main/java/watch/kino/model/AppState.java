package watch.kino.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app keeps in memory while it runs: the user's bookmark folders as last loaded.
 */
public class AppState {
	private BookmarkList bookmarkList;

	public void setBookmarkList(BookmarkList bookmarkList) {
		this.bookmarkList = bookmarkList;
	}

	/** The folders as last loaded; empty before the first load. */
	public List<Bookmark> getBookmarks() {
		if (bookmarkList == null || bookmarkList.getBookmarks() == null) return new ArrayList<>();
		return bookmarkList.getBookmarks();
	}

	// Catalogue (RootActivity): the current list and the filter edited by FilterActivity.
	private String type = "";
	private String sort = "";
	private String shortcut = "";
	private filters.ItemFilter filter;
	// TV channels as last loaded (TVActivity).
	private List<Channel> channels = new ArrayList<>();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type == null ? "" : type;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort == null ? "" : sort;
	}

	public String getShortcut() {
		return shortcut;
	}

	public void setShortcut(String shortcut) {
		this.shortcut = shortcut == null ? "" : shortcut;
	}

	public filters.ItemFilter getFilter() {
		if (filter == null) filter = new filters.ItemFilter();
		return filter;
	}

	public List<Channel> getChannels() {
		return channels;
	}

	public void setChannels(List<Channel> channels) {
		this.channels = channels == null ? new ArrayList<>() : channels;
	}
}
