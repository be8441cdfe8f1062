/*
 * Wraps a paged list response: a status code, a Pagination object and the list of MediaItem
 * entries, each filled by Gson from its key. None has a usable default, so getItems returns null
 * rather than an empty list when "items" is absent, and the other two getters likewise return
 * null.
 */
package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemsResponse {

    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("pagination")
    @Expose
    private Pagination pagination;
    @SerializedName("items")
    @Expose
    private List<MediaItem> items = null;

    public List<MediaItem> getItems() {
        return items;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public Integer getStatus() {
        return status;
    }

    public void setItems(List<MediaItem> items) {
        this.items = items;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
