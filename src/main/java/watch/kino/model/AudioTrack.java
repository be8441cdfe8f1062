package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one audio track of a video. author (the studio) and translation (the kind of
 * voice-over) are {id, title} objects and either may be absent.
 */
public class AudioTrack {

	/**
	 * All numbers are boxed: a field missing from the JSON reads as null, not 0.
	 */
	@SerializedName("id")
	@Expose
	private Integer id;
	@SerializedName("index")
	@Expose
	private Integer index;
	@SerializedName("lang")
	@Expose
	private String lang;
	@SerializedName("codec")
	@Expose
	private String codec;
	@SerializedName("channels")
	@Expose
	private Integer channels;
	@SerializedName("type")
	@Expose
	private String type;
	/**
	 * Author and translation may each be null; check before reading their title.
	 */
	@SerializedName("author")
	@Expose
	private ItemSummary author;
	@SerializedName("translation")
	@Expose
	private ItemSummary translation;
	/**
	 * Kept as the raw string sent; null when absent.
	 */
	@SerializedName("role")
	@Expose
	private String role;

	public ItemSummary getAuthor() {
		return author;
	}

	public Integer getChannels() {
		return channels;
	}

	public String getCodec() {
		return codec;
	}

	public Integer getId() {
		return id;
	}

	public Integer getIndex() {
		return index;
	}

	public String getLang() {
		return lang;
	}

	public String getRole() {
		return role;
	}

	public ItemSummary getTranslation() {
		return translation;
	}

	public String getType() {
		return type;
	}

}
