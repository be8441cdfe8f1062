/*
 * Gson model pairing a numeric status with a DeviceInfo, the same shape as DeviceLookupResponse;
 * both fields stay null until Gson or the setters fill them.
 */
package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceStatusResponse {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("device")
    @Expose
    private DeviceInfo device;

    public DeviceInfo getDevice() {
        return device;
    }

    public Integer getStatus() {
        return status;
    }

    public void setDevice(DeviceInfo device) {
        this.device = device;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
