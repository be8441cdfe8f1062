package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for a status code plus the items of an "I'm watching" list.
 */
public class WatchHistory {

	@SerializedName("status")
	@Expose
	private Integer status;
	@SerializedName("items")
	@Expose
	private List<MediaItem> items = null;

	public List<MediaItem> getItems() {
		return items;
	}

	public Integer getStatus() {
		return status;
	}

}
