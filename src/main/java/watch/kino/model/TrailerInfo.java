/*
 * Gson model of a trailer: a string id, url and thumbnail plus a list of TrailerFile entries, each
 * field set by reflection from its annotated key.
 */
package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrailerInfo {

    /**
     * The id is a String here, unlike the Integer ids of the device and video models.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    /**
     * Null, not empty, when the files key is absent.
     */
    @SerializedName("files")
    @Expose
    private List<TrailerFile> files = null;

    public List<TrailerFile> getFiles() {
        return files;
    }

    public String getId() {
        return id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public void setFiles(List<TrailerFile> files) {
        this.files = files;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
