package watch.kino.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The playlist a playback runs through (PlayerSettings' playlist): its entries in order and the
 * index to start from. Not a Gson model.
 */
public class TrailerCallback {

	private final List<TrailerData> items = new ArrayList<>();
	private int currentIndex = 0;

	/**
	 * A playlist of one entry, such as a trailer.
	 */
	public TrailerCallback(TrailerData item) {
		items.add(item);
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public List<TrailerData> getItems() {
		return items;
	}

}
