package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a user. The account reply fills every field; a comment's author has only id, name
 * and avatar.
 */
public class UserInfo {

	@SerializedName("id")
	@Expose
	private Integer id;
	@SerializedName("username")
	@Expose
	private String username;
	@SerializedName("name")
	@Expose
	private String name;
	/**
	 * Null for a comment's author, who has only id, name and avatar.
	 */
	@SerializedName("email")
	@Expose
	private String email;
	@SerializedName("avatar")
	@Expose
	private String avatar;
	@SerializedName("reg_date")
	@Expose
	private Integer regDate;
	/**
	 * Null for a comment's author; check it before calling getActive or getDays.
	 */
	@SerializedName("subscription")
	@Expose
	private SubscriptionInfo subscription;

	public String getAvatar() {
		return avatar;
	}

	public String getEmail() {
		return email;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Integer getRegDate() {
		return regDate;
	}

	public SubscriptionInfo getSubscription() {
		return subscription;
	}

	public String getUsername() {
		return username;
	}

}
