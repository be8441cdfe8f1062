/*
 * Getters return the page's collection summaries and its Pagination, whose current and total page
 * numbers tell a caller whether more pages exist.
 */
package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one page of collections.
 */
public class CollectionList {

	@SerializedName("status")
	@Expose
	private Integer status;
	/**
	 * Null, not an empty list, when the JSON lacks this key.
	 */
	@SerializedName("items")
	@Expose
	private List<CollectionInfo> items = null;
	@SerializedName("pagination")
	@Expose
	private Pagination pagination;

	public List<CollectionInfo> getItems() {
		return items;
	}

	public Pagination getPagination() {
		return pagination;
	}

	public Integer getStatus() {
		return status;
	}

}
