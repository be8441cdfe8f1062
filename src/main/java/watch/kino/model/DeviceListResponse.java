/*
 * Gson model for a reply with a numeric status and a list of DeviceRecord entries. Each entry is a
 * device summary without the browser flag and settings found in DeviceInfo.
 */
package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceListResponse {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("devices")
    @Expose
    private List<DeviceRecord> devices = null;

    public List<DeviceRecord> getDevices() {
        return devices;
    }

    public Integer getStatus() {
        return status;
    }

    public void setDevices(List<DeviceRecord> devices) {
        this.devices = devices;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
