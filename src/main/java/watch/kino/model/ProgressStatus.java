/*
 * Holds a status code and a time that Gson reads from the "status" and "time" keys; with no
 * initial values, both stay null when a key is missing, so callers must check before unboxing.
 */
package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProgressStatus {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("time")
    @Expose
    private Integer time;

    public Integer getStatus() {
        return status;
    }

    public Integer getTime() {
        return time;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

}
