package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a bare status reply; a watched-toggle also sends watched (1 = now watched).
 */
public class StatusResponse {

	@SerializedName("status")
	@Expose
	private Integer status;
	@SerializedName("watched")
	@Expose
	private Integer watched;

	public Integer getStatus() {
		return status;
	}

	public Integer getWatched() {
		return watched;
	}

}
