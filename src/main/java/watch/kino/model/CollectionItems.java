/*
 * One reply holds a collection's summary and its items as MediaItem entries; unlike CollectionList
 * it carries no pagination.
 */
package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a collection with its items.
 */
public class CollectionItems {

	@SerializedName("status")
	@Expose
	private Integer status;
	@SerializedName("collection")
	@Expose
	private CollectionInfo collection;
	/**
	 * Null when the JSON has no items key, so a caller checks before looping over it.
	 */
	@SerializedName("items")
	@Expose
	private List<MediaItem> items = null;

	public CollectionInfo getCollection() {
		return collection;
	}

	public List<MediaItem> getItems() {
		return items;
	}

	public Integer getStatus() {
		return status;
	}

}
