package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one page of a bookmark folder's items, with the folder itself.
 */
public class BookmarkItems {

	@SerializedName("status")
	@Expose
	private Integer status;
	@SerializedName("folder")
	@Expose
	private Bookmark folder;
	@SerializedName("items")
	@Expose
	private List<MediaItem> items = null;
	@SerializedName("pagination")
	@Expose
	private Pagination pagination;

	public Bookmark getFolder() {
		return folder;
	}

	public List<MediaItem> getItems() {
		return items;
	}

	public Pagination getPagination() {
		return pagination;
	}

	public Integer getStatus() {
		return status;
	}

}
