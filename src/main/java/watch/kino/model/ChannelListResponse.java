/*
 * Gson model for a reply holding a numeric status and a list of Channel objects, filled by
 * reflection from the keys named in the annotations.
 */
package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelListResponse {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("channels")
    @Expose
    private List<Channel> channels = null;

    public List<Channel> getChannels() {
        return channels;
    }

    public Integer getStatus() {
        return status;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
