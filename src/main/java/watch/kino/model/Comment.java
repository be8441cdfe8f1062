package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one comment on an item; item is the item's id and depth the reply level (0 for a
 * top-level comment).
 */
public class Comment {

	@SerializedName("id")
	@Expose
	private Integer id;
	/**
	 * The commented item's id as a number, not an item object.
	 */
	@SerializedName("item")
	@Expose
	private Integer item;
	@SerializedName("user")
	@Expose
	private UserInfo user;
	@SerializedName("message")
	@Expose
	private String message;
	@SerializedName("rating")
	@Expose
	private Integer rating;
	@SerializedName("created")
	@Expose
	private Integer created;
	/**
	 * Null when absent; callers indenting by depth must handle that.
	 */
	@SerializedName("depth")
	@Expose
	private Integer depth;
	/**
	 * Boxed and read only through isHidden(), which never returns null.
	 */
	@SerializedName("hidden")
	@Expose
	private Boolean hidden;

	public Integer getCreated() {
		return created;
	}

	public Integer getDepth() {
		return depth;
	}

	public Integer getId() {
		return id;
	}

	public Integer getItem() {
		return item;
	}

	public String getMessage() {
		return message;
	}

	public Integer getRating() {
		return rating;
	}

	public UserInfo getUser() {
		return user;
	}

	/**
	 * Hidden (moderated) comments are not shown; a missing flag counts as not hidden.
	 */
	public Boolean isHidden() {
		// Null and false both give false, so only an explicit true hides a comment.
		return hidden != null && hidden;
	}

}
