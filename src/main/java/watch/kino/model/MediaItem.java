/*
 * Models one catalogue entry as Gson reads it from JSON, with each field bound to the key named in
 * its @SerializedName. Gson builds the object through its implicit no-argument constructor, so the
 * initial values below survive whenever a key is absent: empty strings, zero numbers, false flags,
 * empty lists and fresh nested objects. An explicit JSON null still replaces them with null.
 * Getters and setters only read or store fields and derive nothing, and list getters hand out the
 * stored list itself. The class is Serializable so a whole entry, nested lists included, can pass
 * through Java serialization.
 */
package watch.kino.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization writes every non-transient field, so Genre, Country, Duration, Posters,
 * UrlReference, Tag, Episode and Season must also be Serializable, or writing an instance throws
 * NotSerializableException.
 */
public class MediaItem implements Serializable {
    /**
     * A fixed stream identifier, so adding or removing members doesn't change it.
     */
    static final long serialVersionUID = 727566175075960653L;

    /**
     * Defaults to 0 rather than null, so a response without an "id" key yields an item whose getId
     * returns 0.
     */
    @SerializedName("id")
    @Expose
    private Integer id = 0;
    @SerializedName("type")
    @Expose
    private String type = "";
    @SerializedName("subtype")
    @Expose
    private String subtype = "";
    @SerializedName("title")
    @Expose
    private String title = "";
    @SerializedName("year")
    @Expose
    private Integer year = 0;
    @SerializedName("cast")
    @Expose
    private String cast = "";
    @SerializedName("director")
    @Expose
    private String director = "";
    /**
     * Starts as an empty ArrayList, so an absent "genres" key lets callers iterate without a null
     * check; countries, bookmarks, videos and seasons start the same way.
     */
    @SerializedName("genres")
    @Expose
    private List<Genre> genres = new ArrayList<>();
    @SerializedName("countries")
    @Expose
    private List<Country> countries = new ArrayList<>();
    @SerializedName("voice")
    @Expose
    private String voice = "";
    /**
     * The "duration" key maps to a Duration object, so the JSON value must be an object, not
     * a number.
     */
    @SerializedName("duration")
    @Expose
    private Duration duration = new Duration();
    @SerializedName("langs")
    @Expose
    private Integer langs = 0;
    @SerializedName("quality")
    @Expose
    private String quality = "";
    @SerializedName("plot")
    @Expose
    private String plot = "";
    @SerializedName("imdb")
    @Expose
    private Integer imdb = 0;
    /**
     * Ratings are Doubles and vote counts Integers, each defaulting to zero, so a 0.0 rating can't
     * be told apart from a rating the server never sent.
     */
    @SerializedName("imdb_rating")
    @Expose
    private Double imdbRating = 0.0;
    @SerializedName("imdb_votes")
    @Expose
    private Integer imdbVotes = 0;
    @SerializedName("kinopoisk")
    @Expose
    private Integer kinopoisk = 0;
    @SerializedName("kinopoisk_rating")
    @Expose
    private Double kinopoiskRating = 0.0;
    @SerializedName("kinopoisk_votes")
    @Expose
    private Integer kinopoiskVotes = 0;
    @SerializedName("rating")
    @Expose
    private Integer rating = 0;
    /**
     * Unlike rating, the votes and percentage keys are held as Strings, so callers needing numbers
     * must parse them themselves.
     */
    @SerializedName("rating_votes")
    @Expose
    private String ratingVotes = "";
    @SerializedName("rating_percentage")
    @Expose
    private String ratingPercentage = "";
    @SerializedName("views")
    @Expose
    private Integer views = 0;
    @SerializedName("comments")
    @Expose
    private Integer comments = 0;
    /**
     * Posters and trailer start as new empty objects, so getPosters and getTrailer return non-null
     * values unless the JSON sends null or a setter stores null.
     */
    @SerializedName("posters")
    @Expose
    private Posters posters = new Posters();
    @SerializedName("trailer")
    @Expose
    private UrlReference trailer = new UrlReference();
    /**
     * Boxed Booleans default to false, but Gson writes null into them when the JSON value is null,
     * so callers that unbox the result of an is-getter can meet null.
     */
    @SerializedName("finished")
    @Expose
    private Boolean finished = false;
    @SerializedName("advert")
    @Expose
    private Boolean advert = false;
    @SerializedName("poor_quality")
    @Expose
    private Boolean poorQuality = false;
    @SerializedName("in_watchlist")
    @Expose
    private Boolean inWatchlist = false;
    @SerializedName("subscribed")
    @Expose
    private Boolean subscribed = false;
    @SerializedName("subtitles")
    @Expose
    private String subtitles = "";
    @SerializedName("bookmarks")
    @Expose
    private List<Tag> bookmarks = new ArrayList<>();
    @SerializedName("ac3")
    @Expose
    private Integer ac3 = 0;
    /**
     * videos and seasons both default to empty lists, and nothing in this class fills one from the
     * other.
     */
    @SerializedName("videos")
    @Expose
    private List<Episode> videos = new ArrayList<>();
    @SerializedName("seasons")
    @Expose
    private List<Season> seasons = new ArrayList<>();
    /**
     * total, watched and the count read from "new" default to 0 and are stored as sent; no method
     * relates them to each other or to the list sizes.
     */
    @SerializedName("total")
    @Expose
    private Integer total = 0;
    @SerializedName("watched")
    @Expose
    private Integer watched = 0;
    /**
     * A Java field can't be named new because that is a reserved word, so the "new" key is bound
     * to newCount instead.
     */
    @SerializedName("new")
    @Expose
    private Integer newCount = 0;
    /**
     * updatedAt and createdAt have no initial value, so unlike the other numbers they stay null
     * when their keys are missing.
     */
    @SerializedName("updated_at")
    @Expose
    private Integer updatedAt;
    @SerializedName("created_at")
    @Expose
    private Integer createdAt;
    /**
     * fps and ageRating default to -1 rather than 0, so -1 marks a missing key while 0 remains a
     * value the server can send.
     */
    @SerializedName("fps")
    @Expose
    private Float fps = -1f;
    @SerializedName("age_rating")
    @Expose
    private Integer ageRating = -1;

    public String getQuality() {
        return quality;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getRating() {
        return rating;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public String getRatingPercentage() {
        return ratingPercentage;
    }

    public void setTrailer(UrlReference trailer) {
        this.trailer = trailer;
    }

    public String getRatingVotes() {
        return ratingVotes;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself, so adding or removing elements through it changes this item.
     */
    public List<Season> getSeasons() {
        return seasons;
    }

    public void setUpdatedAt(Integer updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Boolean isSubscribed() {
        // The check covers a JSON null or a null passed to setSubscribed; either case reads as
        // false.
        if (subscribed != null) {
            return subscribed;
        }  else {
            return false;
        }
    }

    /**
     * Stores the given list reference as is, including null, which replaces the empty default.
     */
    public void setVideos(List<Episode> videos) {
        this.videos = videos;
    }

    public String getSubtitles() {
        return subtitles;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getTitle() {
        return title;
    }

    public void setWatched(Integer watched) {
        this.watched = watched;
    }

    public Integer getTotal() {
        return total;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public UrlReference getTrailer() {
        return trailer;
    }

    public String getType() {
        return type;
    }

    public Integer getUpdatedAt() {
        return updatedAt;
    }

    public List<Episode> getVideos() {
        return videos;
    }

    public Integer getViews() {
        return views;
    }

    public String getVoice() {
        return voice;
    }

    public Integer getWatched() {
        return watched;
    }

    public Integer getYear() {
        return year;
    }

    public void setAc3(Integer ac3) {
        this.ac3 = ac3;
    }

    public void setAdvert(Boolean advert) {
        this.advert = advert;
    }

    public void setAgeRating(Integer ageRating) {
        this.ageRating = ageRating;
    }

    public void setBookmarks(List<Tag> bookmarks) {
        this.bookmarks = bookmarks;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public void setComments(Integer comments) {
        this.comments = comments;
    }

    public void setCountries(List<Country> countries) {
        this.countries = countries;
    }

    public void setCreatedAt(Integer createdAt) {
        this.createdAt = createdAt;
    }

    public Integer getAc3() {
        return ac3;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    /**
     * Returns the field as stored, so a JSON null for "advert" reaches the caller unchanged;
     * isFinished, isInWatchlist and isPoorQuality behave the same, unlike isSubscribed.
     */
    public Boolean isAdvert() {
        return advert;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    public Integer getAgeRating() {
        return ageRating;
    }

    public void setFinished(Boolean finished) {
        this.finished = finished;
    }

    public List<Tag> getBookmarks() {
        return bookmarks;
    }

    public void setFps(Float fps) {
        this.fps = fps;
    }

    public String getCast() {
        return cast;
    }

    public void setGenres(List<Genre> genres) {
        this.genres = genres;
    }

    public Integer getComments() {
        return comments;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public List<Country> getCountries() {
        return countries;
    }

    public void setImdb(Integer imdb) {
        this.imdb = imdb;
    }

    public Integer getCreatedAt() {
        return createdAt;
    }

    public void setImdbRating(Double imdbRating) {
        this.imdbRating = imdbRating;
    }

    public String getDirector() {
        return director;
    }

    public void setImdbVotes(Integer imdbVotes) {
        this.imdbVotes = imdbVotes;
    }

    /**
     * Non-null by default, but returns null after setDuration(null) or a JSON null for "duration".
     */
    public Duration getDuration() {
        return duration;
    }

    public void setInWatchlist(Boolean inWatchlist) {
        this.inWatchlist = inWatchlist;
    }

    public Boolean isFinished() {
        return finished;
    }

    public void setKinopoisk(Integer kinopoisk) {
        this.kinopoisk = kinopoisk;
    }

    public Float getFps() {
        return fps;
    }

    public void setKinopoiskRating(Double kinopoiskRating) {
        this.kinopoiskRating = kinopoiskRating;
    }

    public List<Genre> getGenres() {
        return genres;
    }

    public void setKinopoiskVotes(Integer kinopoiskVotes) {
        this.kinopoiskVotes = kinopoiskVotes;
    }

    public Integer getId() {
        return id;
    }

    public void setLangs(Integer langs) {
        this.langs = langs;
    }

    public Integer getImdb() {
        return imdb;
    }

    public void setNewCount(Integer newCount) {
        this.newCount = newCount;
    }

    public Double getImdbRating() {
        return imdbRating;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public Integer getImdbVotes() {
        return imdbVotes;
    }

    public void setPoorQuality(Boolean poorQuality) {
        this.poorQuality = poorQuality;
    }

    public Boolean isInWatchlist() {
        return inWatchlist;
    }

    public void setPosters(Posters posters) {
        this.posters = posters;
    }

    public Integer getKinopoisk() {
        return kinopoisk;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public Double getKinopoiskRating() {
        return kinopoiskRating;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public Integer getKinopoiskVotes() {
        return kinopoiskVotes;
    }

    public void setRatingPercentage(String ratingPercentage) {
        this.ratingPercentage = ratingPercentage;
    }

    public Integer getLangs() {
        return langs;
    }

    public void setRatingVotes(String ratingVotes) {
        this.ratingVotes = ratingVotes;
    }

    public Integer getNewCount() {
        return newCount;
    }

    public void setSeasons(List<Season> seasons) {
        this.seasons = seasons;
    }

    public String getPlot() {
        return plot;
    }

    public void setSubscribed(Boolean subscribed) {
        this.subscribed = subscribed;
    }

    public Boolean isPoorQuality() {
        return poorQuality;
    }

    public void setSubtitles(String subtitles) {
        this.subtitles = subtitles;
    }

    /**
     * Returns the stored Posters object, not a copy, so changes made to it are seen by every
     * holder of this item.
     */
    public Posters getPosters() {
        return posters;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

}
