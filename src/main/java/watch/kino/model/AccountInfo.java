package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a status code plus the signed-in user.
 */
public class AccountInfo {

	/**
	 * Boxed, so a response without a status reads as null, not 0.
	 */
	@SerializedName("status")
	@Expose
	private Integer status;
	@SerializedName("user")
	@Expose
	private UserInfo user;

	public Integer getStatus() {
		return status;
	}

	public UserInfo getUser() {
		return user;
	}

}
