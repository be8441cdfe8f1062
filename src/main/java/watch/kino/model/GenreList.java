package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for a status code plus the genres of every item type.
 */
public class GenreList {

	@SerializedName("status")
	@Expose
	private Integer status;
	/**
	 * Genres of all item types together; filter by getType() for one type.
	 */
	@SerializedName("items")
	@Expose
	private List<Genre> items = null;

	public List<Genre> getItems() {
		return items;
	}

	public Integer getStatus() {
		return status;
	}

}
