/*
 * Gson model of one video: numeric id, title, thumbnail, duration, track count, number, ac3,
 * watched, a nested ProgressStatus, and lists of AudioTrack, Subtitle and VideoFile entries. Gson
 * fills every field by reflection from its annotated key, and nothing here computes or checks a
 * value. All fields are boxed or reference types, so any key absent from the reply reads back as
 * null.
 */
package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoInfo {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("duration")
    @Expose
    private Integer duration;
    @SerializedName("tracks")
    @Expose
    private Integer tracks;
    @SerializedName("number")
    @Expose
    private Integer number;
    /**
     * Kept as the raw Integer from the ac3 key; no conversion to a flag happens here, and null
     * means the key was absent.
     */
    @SerializedName("ac3")
    @Expose
    private Integer ac3;
    @SerializedName("watched")
    @Expose
    private Integer watched;
    /**
     * Nested object parsed from the watching key, separate from the integer watched field above.
     */
    @SerializedName("watching")
    @Expose
    private ProgressStatus watching;
    /**
     * Null when audios is absent; an empty JSON array gives an empty list instead.
     */
    @SerializedName("audios")
    @Expose
    private List<AudioTrack> audios = null;
    @SerializedName("subtitles")
    @Expose
    private List<Subtitle> subtitles = null;
    /**
     * List of VideoFile entries, each with its own codec, size, quality and StreamUrl; null rather
     * than empty when files is missing.
     */
    @SerializedName("files")
    @Expose
    private List<VideoFile> files = null;

    public Integer getAc3() {
        return ac3;
    }

    public List<AudioTrack> getAudios() {
        return audios;
    }

    public Integer getDuration() {
        return duration;
    }

    public List<VideoFile> getFiles() {
        return files;
    }

    public Integer getId() {
        return id;
    }

    public Integer getNumber() {
        return number;
    }

    public List<Subtitle> getSubtitles() {
        return subtitles;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public Integer getTracks() {
        return tracks;
    }

    public Integer getWatched() {
        return watched;
    }

    public ProgressStatus getWatching() {
        return watching;
    }

    public void setAc3(Integer ac3) {
        this.ac3 = ac3;
    }

    public void setAudios(List<AudioTrack> audios) {
        this.audios = audios;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setFiles(List<VideoFile> files) {
        this.files = files;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public void setSubtitles(List<Subtitle> subtitles) {
        this.subtitles = subtitles;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTracks(Integer tracks) {
        this.tracks = tracks;
    }

    public void setWatched(Integer watched) {
        this.watched = watched;
    }

    public void setWatching(ProgressStatus watching) {
        this.watching = watching;
    }

}
