package data;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * What a download's custom data says (the JSON PlayerUtils.startDownload writes: title, resolution,
 * poster, series): first is the download id, second the title to show.
 */
public final class ValuePair {
	public final Object first;
	public final Object second;
	public final String resolution;
	public final String poster;
	public final String series;

	public ValuePair(Object first, Object second, String resolution, String poster, String series) {
		this.first = first;
		this.second = second;
		this.resolution = resolution;
		this.poster = poster;
		this.series = series;
	}

	/** Data that is not such JSON gives the id as the title. */
	public static ValuePair parse(String id, byte[] data) {
		if (data != null && data.length > 0) {
			try {
				JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
				return new ValuePair(id, json.optString("title", id), json.optString("resolution", null),
						json.optString("poster", null), json.optString("series", null));
			} catch (JSONException ignored) {
			}
		}
		return new ValuePair(id, id, null, null, null);
	}
}
