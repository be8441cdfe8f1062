/*
 * Gson fills one collection's summary from the reply's JSON by the keys in @SerializedName, and
 * each getter returns its field unchanged, so any key the JSON lacks reads as null.
 */
package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one collection; posters are those of its first item.
 */
public class CollectionInfo {

	@SerializedName("id")
	@Expose
	private Integer id;
	@SerializedName("title")
	@Expose
	private String title;
	@SerializedName("views")
	@Expose
	private Integer views;
	@SerializedName("watchers")
	@Expose
	private Integer watchers;
	@SerializedName("created")
	@Expose
	private Integer created;
	@SerializedName("updated")
	@Expose
	private Integer updated;
	/**
	 * Posters.getUrl() picks the medium URL, else big, else small, for showing this collection.
	 */
	@SerializedName("posters")
	@Expose
	private Posters posters;

	public Integer getCreated() {
		return created;
	}

	public Integer getId() {
		return id;
	}

	public Posters getPosters() {
		return posters;
	}

	public String getTitle() {
		return title;
	}

	public Integer getUpdated() {
		return updated;
	}

	public Integer getViews() {
		return views;
	}

	public Integer getWatchers() {
		return watchers;
	}

}
