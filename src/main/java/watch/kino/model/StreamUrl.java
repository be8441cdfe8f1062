package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a video file's URLs: the primary stream and a fallback for when it fails.
 */
public class StreamUrl {

	@SerializedName("primary")
	@Expose
	private String primary;
	/**
	 * Null when the JSON has no fallback.
	 */
	@SerializedName("fallback")
	@Expose
	private String fallback;

	public String getFallback() {
		return fallback;
	}

	public String getPrimary() {
		return primary;
	}

}
