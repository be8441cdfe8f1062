package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one live-TV channel: its stream url, and a logo object holding an image url.
 */
public class Channel {

	@SerializedName("id")
	@Expose
	private Integer id;
	/**
	 * Name and title are separate fields; either may be null.
	 */
	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("title")
	@Expose
	private String title;
	@SerializedName("logo")
	@Expose
	private UrlReference logo;
	@SerializedName("url")
	@Expose
	private String url;

	public Integer getId() {
		return id;
	}

	public UrlReference getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

}
