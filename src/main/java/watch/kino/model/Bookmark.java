package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one bookmark folder; the JSON key "title" is read as getName(), and count is the
 * number of items in it.
 */
public class Bookmark {

	@SerializedName("id")
	@Expose
	private Integer id;
	/**
	 * Stored under "title" in the JSON; read through getName().
	 */
	@SerializedName("title")
	@Expose
	private String name;
	@SerializedName("views")
	@Expose
	private Integer views;
	/**
	 * Null when the server leaves it out; no default of 0.
	 */
	@SerializedName("count")
	@Expose
	private Integer count;
	/**
	 * Sent as whole numbers; both stay null when absent.
	 */
	@SerializedName("created")
	@Expose
	private Integer created;
	@SerializedName("updated")
	@Expose
	private Integer updated;

	public Integer getCount() {
		return count;
	}

	public Integer getCreated() {
		return created;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Integer getUpdated() {
		return updated;
	}

	public Integer getViews() {
		return views;
	}

}
