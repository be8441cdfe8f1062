package bookmarks;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import watch.kino.model.MediaItem;

/**
 * The loaded pages of one bookmark folder (BookmarkActivity): the items so far, the folder's item
 * count as the server gives it (observed for the title), and the paging position.
 */
public final class BookmarkData extends ViewModel {
	private final List<MediaItem> items = new ArrayList<>();
	/**
	 * This starts at 0, so observers get a number before the first answer. Removals lower it by
	 * one, never below 0.
	 */
	private final MutableLiveData<Integer> count = new MutableLiveData<>(0);
	/** The last page loaded (0 = none yet) and the number of pages the server reports. */
	public int page;
	/**
	 * It starts at 1, so one page is assumed before any answer.
	 */
	public int totalPages = 1;
	public boolean loading;

	public List<MediaItem> getItems() {
		return items;
	}

	public MutableLiveData<Integer> getCount() {
		return count;
	}
}
