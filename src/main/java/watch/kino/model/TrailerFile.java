package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one encoded trailer file; unlike VideoFile, its url is a plain string.
 */
public class TrailerFile {

	@SerializedName("codec")
	@Expose
	private String codec;
	@SerializedName("quality")
	@Expose
	private String quality;
	/**
	 * The JSON keys are "w" and "h". Both stay null when absent.
	 */
	@SerializedName("w")
	@Expose
	private Integer width;
	@SerializedName("h")
	@Expose
	private Integer height;
	/**
	 * A plain string, read directly without a primary or fallback split.
	 */
	@SerializedName("url")
	@Expose
	private String url;

	public String getCodec() {
		return codec;
	}

	public Integer getHeight() {
		return height;
	}

	public String getQuality() {
		return quality;
	}

	public String getUrl() {
		return url;
	}

	public Integer getWidth() {
		return width;
	}

}
