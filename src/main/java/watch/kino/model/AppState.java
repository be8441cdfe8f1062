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
		// Covers both a list never set and a response without "items". A new empty list is
		// returned each time, so adding to it stores nothing.
		if (bookmarkList == null || bookmarkList.getBookmarks() == null) return new ArrayList<>();
		// The stored list itself, so changes to it change the state.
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
		// Null is stored as "", so callers compare without null checks; the same holds for sort
		// and shortcut.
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
		// Created on first read and kept, so every caller reads and edits the same filter.
		if (filter == null) filter = new filters.ItemFilter();
		return filter;
	}

	public List<Channel> getChannels() {
		return channels;
	}

	public void setChannels(List<Channel> channels) {
		// Null becomes a new empty list, so getChannels never returns null; setItems does the
		// same.
		this.channels = channels == null ? new ArrayList<>() : channels;
	}

	/** The "I'm watching" list as shown, its order ("serials_movies", ...) and the item picked in it. */
	private List<MediaItem> watchingItems = new ArrayList<>();
	private String sortMode;
	private MediaItem selectedItem;

	public List<MediaItem> getItems() {
		return watchingItems;
	}

	public void setItems(List<MediaItem> items) {
		this.watchingItems = items == null ? new ArrayList<>() : items;
	}

	public String getSortMode() {
		return sortMode;
	}

	public void setSortMode(String sortMode) {
		// Unlike the strings above, a null sort mode is kept as null.
		this.sortMode = sortMode;
	}

	public MediaItem getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(MediaItem item) {
		this.selectedItem = item;
	}

	/** The playback session: the item being played (null for a download) and the settings its player reads. */
	private MediaItem mediaItem;
	private PlayerSettings playerSettings;

	public MediaItem getMediaItem() {
		return mediaItem;
	}

	public void setMediaItem(MediaItem item) {
		this.mediaItem = item;
	}

	public PlayerSettings getPlayerSettings() {
		return playerSettings;
	}

	public void setPlayerSettings(PlayerSettings settings) {
		this.playerSettings = settings;
	}

	/**
	 * What playing {@code item} means: its stream, title, start position and subtitles, with the
	 * playlist of its videos or of the season's episodes. Season and episode (series) or video
	 * (movie) are numbers from 1; 0 or -1 picks the one to go on with. {@code prefs} may be null.
	 */
	public PlayerSettings buildPlayerSettings(MediaItem item, int season, int episode, int video,
			android.content.SharedPreferences prefs) {
		// A null item gives settings with no playlist.
		return PlaybackSession.build(item, season, episode, video, prefs);
	}
}
