package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for a status code plus the comments on one item; item is that item's id and title.
 */
public class CommentList {

	@SerializedName("status")
	@Expose
	private Integer status;
	@SerializedName("item")
	@Expose
	private ItemSummary item;
	@SerializedName("comments")
	@Expose
	private List<Comment> comments = null;

	public List<Comment> getComments() {
		return comments;
	}

	public ItemSummary getItem() {
		return item;
	}

	public Integer getStatus() {
		return status;
	}

}
