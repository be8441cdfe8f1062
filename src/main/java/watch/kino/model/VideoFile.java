/*
 * Gson model of one video file: codec, width, height, quality text, quality id and a nested
 * StreamUrl object, each parsed from its annotated key.
 */
package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoFile {

    @SerializedName("codec")
    @Expose
    private String codec;
    /**
     * The JSON uses the short keys w and h, and the annotations map them to width and height;
     * changing the annotation text breaks parsing of these two fields.
     */
    @SerializedName("w")
    @Expose
    private Integer width;
    @SerializedName("h")
    @Expose
    private Integer height;
    @SerializedName("quality")
    @Expose
    private String quality;
    @SerializedName("quality_id")
    @Expose
    private Integer qualityId;
    /**
     * Not a plain string: Gson parses the url key as a nested StreamUrl object, so a bare string
     * under that key makes parsing fail.
     */
    @SerializedName("url")
    @Expose
    private StreamUrl url;

    public String getCodec() {
        return codec;
    }

    public Integer getHeight() {
        return height;
    }

    public String getQuality() {
        return quality;
    }

    public Integer getQualityId() {
        return qualityId;
    }

    public StreamUrl getUrl() {
        return url;
    }

    public Integer getWidth() {
        return width;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setQualityId(Integer qualityId) {
        this.qualityId = qualityId;
    }

    public void setUrl(StreamUrl url) {
        this.url = url;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

}
