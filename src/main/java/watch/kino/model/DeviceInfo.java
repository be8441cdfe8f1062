/*
 * Gson model of one device: numeric id, title, hardware and software strings, three integer time
 * fields, a browser flag and a nested DeviceSettings object. Gson sets the fields by reflection
 * from the annotated keys. Every field is a boxed or reference type with no initializer, so any
 * key missing from the reply leaves its field null.
 */
package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceInfo {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("hardware")
    @Expose
    private String hardware;
    @SerializedName("software")
    @Expose
    private String software;
    @SerializedName("created")
    @Expose
    private Integer created;
    @SerializedName("updated")
    @Expose
    private Integer updated;
    /**
     * Stored as the raw integer sent under last_seen; nothing here converts it.
     */
    @SerializedName("last_seen")
    @Expose
    private Integer lastSeen;
    /**
     * Boolean rather than boolean, so an absent is_browser key yields null, not false; test with
     * Boolean.TRUE.equals before branching on it.
     */
    @SerializedName("is_browser")
    @Expose
    private Boolean isBrowser;
    /**
     * Nested object parsed by Gson from its own annotated fields; null when the reply lacks
     * settings.
     */
    @SerializedName("settings")
    @Expose
    private DeviceSettings settings;

    public Integer getCreated() {
        return created;
    }

    public String getHardware() {
        return hardware;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getIsBrowser() {
        return isBrowser;
    }

    public Integer getLastSeen() {
        return lastSeen;
    }

    public DeviceSettings getSettings() {
        return settings;
    }

    public String getSoftware() {
        return software;
    }

    public String getTitle() {
        return title;
    }

    public Integer getUpdated() {
        return updated;
    }

    public void setCreated(Integer created) {
        this.created = created;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsBrowser(Boolean isBrowser) {
        this.isBrowser = isBrowser;
    }

    public void setLastSeen(Integer lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setSettings(DeviceSettings settings) {
        this.settings = settings;
    }

    public void setSoftware(String software) {
        this.software = software;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdated(Integer updated) {
        this.updated = updated;
    }

}
