package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an item's poster URLs in four sizes; any size the JSON lacks stays null.
 */
public class Posters {

	@SerializedName("small")
	@Expose
	private String small;
	@SerializedName("medium")
	@Expose
	private String medium;
	@SerializedName("big")
	@Expose
	private String big;
	/**
	 * Never used by getUrl.
	 */
	@SerializedName("wide")
	@Expose
	private String wide;

	public String getBig() {
		return big;
	}

	public String getMedium() {
		return medium;
	}

	public String getSmall() {
		return small;
	}

	public String getWide() {
		return wide;
	}

	/**
	 * The poster to show for the item: medium, else big, else small; null when none is set.
	 */
	public String getUrl() {
		// Empty medium or big is skipped. Small is returned as it is, so the result can be "" as
		// well as null. Example: medium "" and big "b.jpg" give "b.jpg".
		if (medium != null && !medium.isEmpty()) return medium;
		if (big != null && !big.isEmpty()) return big;
		return small;
	}

}
