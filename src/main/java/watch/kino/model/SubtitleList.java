package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for a status code plus the subtitle languages.
 */
public class SubtitleList {

	@SerializedName("status")
	@Expose
	private Integer status;
	/**
	 * Null, not an empty list, when the key is absent.
	 */
	@SerializedName("items")
	@Expose
	private List<SubtitleLanguage> items = null;

	public List<SubtitleLanguage> getItems() {
		return items;
	}

	public Integer getStatus() {
		return status;
	}

}
