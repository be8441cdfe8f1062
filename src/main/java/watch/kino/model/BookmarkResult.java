package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a status code plus the folder that was created or removed.
 */
public class BookmarkResult {

	@SerializedName("status")
	@Expose
	private Integer status;
	@SerializedName("folder")
	@Expose
	private Bookmark folder;

	public Bookmark getFolder() {
		return folder;
	}

	public Integer getStatus() {
		return status;
	}

}
