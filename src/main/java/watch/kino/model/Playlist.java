package watch.kino.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The playlist a playback runs through (PlayerSettings' playlist): its entries in order and the
 * index to start from. Not a Gson model.
 */
public class Playlist {

	private final List<PlaylistEntry> items = new ArrayList<>();
	/**
	 * Index into items where playback starts; setCurrentIndex stores any value as given, so
	 * callers keep it within 0 to size - 1.
	 */
	private int currentIndex = 0;
	private boolean continuous = true;

	/**
	 * A playlist of one entry, such as a trailer.
	 */
	public Playlist(PlaylistEntry item) {
		items.add(item);
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public List<PlaylistEntry> getItems() {
		// Returns the list itself, not a copy, so adding to it changes this playlist.
		return items;
	}

	/** Whether playback runs on into the next entry; false pauses at each new entry. */
	public boolean isContinuous() {
		return continuous;
	}

	public void setContinuous(boolean continuous) {
		this.continuous = continuous;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
}
