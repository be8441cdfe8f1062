package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one subtitle language of the filter; id is a language code such as "rus".
 */
public class SubtitleLanguage {

	/**
	 * A string code, unlike the Integer ids of the other models.
	 */
	@SerializedName("id")
	@Expose
	private String id;
	@SerializedName("title")
	@Expose
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

}
