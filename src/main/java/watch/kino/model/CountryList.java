package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for a status code plus the countries, sent under "items"; getCountries() and
 * getItems() both return that list.
 */
public class CountryList {

	@SerializedName("status")
	@Expose
	private Integer status;
	@SerializedName("items")
	@Expose
	private List<Country> items = null;

	public List<Country> getItems() {
		return items;
	}

	public Integer getStatus() {
		return status;
	}

	/**
	 * The very same list as getItems(); the two are interchangeable.
	 */
	public List<Country> getCountries() {
		return items;
	}

}
