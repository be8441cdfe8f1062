package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a status code plus one item with its videos or seasons.
 */
public class ItemDetails {

	@SerializedName("status")
	@Expose
	private Integer status;
	@SerializedName("item")
	@Expose
	private MediaItem item;

	public MediaItem getItem() {
		return item;
	}

	public Integer getStatus() {
		return status;
	}

}
