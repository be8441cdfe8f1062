package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a genre {id, title}; the genre list also sends the item type it belongs to, which
 * an item's own genres leave out. toString() gives the title, so a list of genres joins into
 * readable text.
 */
public class Genre extends ItemSummary {

	/**
	 * Null for an item's own genres; only the genre list sends it.
	 */
	@SerializedName("type")
	@Expose
	private String type;

	public String getType() {
		return type;
	}

	@Override
	public String toString() {
		return getTitle();
	}

}
