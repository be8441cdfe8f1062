/*
 * Gson reads each named key of the settings reply into its own DeviceSetting, carrying a label, a
 * type, the current value and, for a list, the options; each getter returns its entry unchanged,
 * null when the reply lacks the key.
 */
package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a device's settings, one entry per setting; the names are the form fields of
 * the settings update.
 */
public class DeviceSettings {

	@SerializedName("supportSsl")
	@Expose
	private DeviceSetting supportSsl;
	@SerializedName("supportHevc")
	@Expose
	private DeviceSetting supportHevc;
	@SerializedName("supportHdr")
	@Expose
	private DeviceSetting supportHdr;
	@SerializedName("support4k")
	@Expose
	private DeviceSetting support4k;
	@SerializedName("mixedPlaylist")
	@Expose
	private DeviceSetting mixedPlaylist;
	@SerializedName("streamingType")
	@Expose
	private DeviceSetting streamingType;
	@SerializedName("serverLocation")
	@Expose
	private DeviceSetting serverLocation;

	public DeviceSetting getMixedPlaylist() {
		return mixedPlaylist;
	}

	public DeviceSetting getServerLocation() {
		return serverLocation;
	}

	public DeviceSetting getStreamingType() {
		return streamingType;
	}

	public DeviceSetting getSupport4k() {
		return support4k;
	}

	public DeviceSetting getSupportHdr() {
		return supportHdr;
	}

	public DeviceSetting getSupportHevc() {
		return supportHevc;
	}

	public DeviceSetting getSupportSsl() {
		return supportSsl;
	}

}
