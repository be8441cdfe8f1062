package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the account's subscription; endTime is a unix time in seconds and days the days
 * left.
 */
public class SubscriptionInfo {

	@SerializedName("active")
	@Expose
	private Boolean active;
	@SerializedName("end_time")
	@Expose
	private Long endTime;
	@SerializedName("days")
	@Expose
	private Integer days;

	public Boolean getActive() {
		return active;
	}

	public Integer getDays() {
		return days;
	}

	public Long getEndTime() {
		return endTime;
	}

}
