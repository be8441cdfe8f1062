package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one season of a series; its episodes are VideoInfo entries, null when the JSON has none.
 */
public class Season {

	/**
	 * The fields are boxed so absent keys stay null; unboxing a missing one throws
	 * NullPointerException.
	 */
	@SerializedName("id")
	@Expose
	private Integer id;
	@SerializedName("number")
	@Expose
	private Integer number;
	@SerializedName("title")
	@Expose
	private String title;
	@SerializedName("episodes")
	@Expose
	private List<VideoInfo> episodes = null;

	public List<VideoInfo> getEpisodes() {
		return episodes;
	}

	public Integer getId() {
		return id;
	}

	public Integer getNumber() {
		return number;
	}

	public String getTitle() {
		return title;
	}

}
