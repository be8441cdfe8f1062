package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for an average duration and a total; both are boxed and null when absent.
 */
public class Duration {

    /**
     * Average is a Double and total an Integer; both stay null when absent.
     */
    @SerializedName("average")
    @Expose
    private Double average;
    @SerializedName("total")
    @Expose
    private Integer total;

    public Double getAverage() {
        return average;
    }

    public Integer getTotal() {
        return total;
    }

    /**
     * Setters allow building one in code, not only from JSON.
     */
    public void setAverage(Double average) {
        this.average = average;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

}
