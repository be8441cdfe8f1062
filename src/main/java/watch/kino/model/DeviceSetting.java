package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one device setting: a "checkbox" (value 0 or 1) or a "list" (value is one of
 * the options' values; options is null for a checkbox).
 */
public class DeviceSetting {

	@SerializedName("label")
	@Expose
	private String label;
	@SerializedName("type")
	@Expose
	private String type;
	/**
	 * For a checkbox 0 is off and 1 on; for a list it equals one option's value.
	 */
	@SerializedName("value")
	@Expose
	private Integer value;
	@SerializedName("options")
	@Expose
	private List<ValueLabelOption> options = null;

	public String getLabel() {
		return label;
	}

	public List<ValueLabelOption> getOptions() {
		return options;
	}

	public String getType() {
		return type;
	}

	public Integer getValue() {
		return value;
	}

}
