package data;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * What a download's custom data says (the JSON PlayerUtils.startDownload writes: title, resolution,
 * poster, series): the download id and the title to show.
 */
public final class DownloadData {
	public final Object id;
	public final Object title;
	public final String resolution;
	public final String poster;
	public final String series;

	public DownloadData(Object id, Object title, String resolution, String poster, String series) {
		this.id = id;
		this.title = title;
		this.resolution = resolution;
		this.poster = poster;
		this.series = series;
	}

	/** Data that is not such JSON gives the id as the title. */
	public static DownloadData parse(String id, byte[] data) {
		// Null or empty data, or text that is not a JSON object, gives the id as title and no
		// other fields.
		if (data != null && data.length > 0) {
			try {
				JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
				// Each missing key falls back: the title to the id, the others to null.
				return new DownloadData(id, json.optString("title", id), json.optString("resolution", null),
						json.optString("poster", null), json.optString("series", null));
			} catch (JSONException ignored) {
			}
		}
		return new DownloadData(id, id, null, null, null);
	}
}
