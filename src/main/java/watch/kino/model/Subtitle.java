package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one subtitle file of a video; the JSON key "lang" is read as getLanguage().
 */
public class Subtitle {

	/**
	 * The JSON key is fixed by SerializedName, so renaming the field does not change parsing.
	 */
	@SerializedName("lang")
	@Expose
	private String language;
	@SerializedName("file")
	@Expose
	private String file;
	/**
	 * Boxed; null when the key is absent.
	 */
	@SerializedName("embed")
	@Expose
	private Boolean embed;
	@SerializedName("shift")
	@Expose
	private Integer shift;

	public Boolean getEmbed() {
		return embed;
	}

	public String getFile() {
		return file;
	}

	public String getLanguage() {
		return language;
	}

	public Integer getShift() {
		return shift;
	}

}
