package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a status code plus whether the item is now in the watchlist.
 */
public class SubscribeResponse {

	@SerializedName("status")
	@Expose
	private Integer status;
	/**
	 * Null when absent; Boolean.TRUE.equals(getSubscribed()) tests it without unboxing.
	 */
	@SerializedName("subscribed")
	@Expose
	private Boolean subscribed;

	public Integer getStatus() {
		return status;
	}

	public Boolean getSubscribed() {
		return subscribed;
	}

}
