/*
 * Gson model wrapping one TrailerInfo with a numeric status. The trailer field stays null when the
 * reply omits the trailer key, and the boxed status may be null too.
 */
package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrailerResponse {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("trailer")
    @Expose
    private TrailerInfo trailer;

    public Integer getStatus() {
        return status;
    }

    public TrailerInfo getTrailer() {
        return trailer;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTrailer(TrailerInfo trailer) {
        this.trailer = trailer;
    }

}
