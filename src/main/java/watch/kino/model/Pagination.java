package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a list page: total is the number of pages, totalItems the number of entries.
 */
public class Pagination {

	/**
	 * Pages, not entries: 45 total_items at perpage 20 gives total 3.
	 */
	@SerializedName("total")
	@Expose
	private Integer total;
	@SerializedName("current")
	@Expose
	private Integer current;
	@SerializedName("perpage")
	@Expose
	private Integer perpage;
	@SerializedName("total_items")
	@Expose
	private Integer totalItems;

	public Integer getCurrent() {
		return current;
	}

	public Integer getPerpage() {
		return perpage;
	}

	public Integer getTotal() {
		return total;
	}

	public Integer getTotalItems() {
		return totalItems;
	}

}
