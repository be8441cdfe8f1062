/*
 * Gson model for a device summary as listed in DeviceListResponse: id, title, hardware and
 * software strings, and created, updated and last_seen integers. It has the same keys as
 * DeviceInfo minus is_browser and settings. All fields are boxed, so an absent key reads back as
 * null.
 */
package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceRecord {

    /**
     * Boxed Integer id; compare two records' ids with equals, not ==, since boxed values outside
     * the small cached range are distinct objects.
     */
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
     * Stored exactly as received under last_seen; nothing here converts it.
     */
    @SerializedName("last_seen")
    @Expose
    private Integer lastSeen;

    public Integer getCreated() {
        return created;
    }

    public String getHardware() {
        return hardware;
    }

    public Integer getId() {
        return id;
    }

    public Integer getLastSeen() {
        return lastSeen;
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

    public void setLastSeen(Integer lastSeen) {
        this.lastSeen = lastSeen;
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
