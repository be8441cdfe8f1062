package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for a status code plus the bookmark folders, sent under "items".
 */
public class BookmarkList {

	@SerializedName("status")
	@Expose
	private Integer status;
	@SerializedName("items")
	@Expose
	private List<Bookmark> bookmarks = null;

	public List<Bookmark> getBookmarks() {
		return bookmarks;
	}

	public Integer getStatus() {
		return status;
	}

	public void setBookmarks(List<Bookmark> bookmarks) {
		this.bookmarks = bookmarks;
	}

}
