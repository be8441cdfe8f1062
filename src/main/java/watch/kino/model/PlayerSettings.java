/*
 * Carries what a playback start needs: where to fetch from (server, stream and subtitle URLs),
 * what is playing (title, season, episode, video id, item details, playlist), how to play it
 * (quality, protocol, external player, live and trailer flags) and download details. No method
 * derives one value from another, so the setters can be called in any order.
 */
package watch.kino.model;

/**
 * Plain holder for player and playback settings; no setter checks or copies its input, and
 * titles, URLs and names are kept as plain strings.
 */
public class PlayerSettings {

    /**
     * Every String field starts as an empty string, so getters return "" rather than null until a
     * setter stores something else, null included.
     */
    private String serverUrl = "";
    private String streamUrl = "";
    private String title = "";
    private String username = "";
    private String name = "";
    private String subtitleUrl = "";
    private int startPosition = 0;
    private int duration = 0;
    private int retryCount = 0;
    /**
     * Season and episode numbers default to 1 while start position, duration and retries default to
     * 0, so code reading them must treat 0 as its own case.
     */
    private int season = 1;
    private int episode = 1;
    private boolean debugEnabled = false;
    /**
     * Default video id is 1; no range is enforced by the setter.
     */
    private int videoId = 1;
    /**
     * These three start with non-empty defaults that their getters return until replaced; the
     * setters don't check new values against any fixed set.
     */
    private String externalPlayer = "mx_player";
    private String quality = "best";
    private String protocol = "http";
    /**
     * live and trailer are independent flags; setting one never changes the other.
     */
    private boolean live = false;

    private boolean trailer = false;

    /**
     * Download fields are separate from streamUrl and quality, so changing the stream leaves what
     * a download uses untouched.
     */
    private String downloadUrl = "";
    private String downloadName = "";
    private String downloadQuality = "";
    private String posterUrl = "";
    /**
     * playlist and itemDetails have no default and stay null until their setters are called.
     */
    private Playlist playlist;
    private ItemDetails itemDetails;

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setDownloadQuality(String downloadQuality) {
        this.downloadQuality = downloadQuality;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    /**
     * Keeps the reference, so later changes to that ItemDetails object show through
     * getItemDetails.
     */
    public void setItemDetails(ItemDetails itemDetails) {
        this.itemDetails = itemDetails;
    }

    public void setExternalPlayer(String externalPlayer) {
        this.externalPlayer = externalPlayer;
    }

    /**
     * Like setItemDetails, keeps the Playlist reference rather than a copy and accepts null.
     */
    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Accepts any int; nothing here checks it against duration or keeps it non-negative.
     */
    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    /**
     * Stores any int, negatives included; nothing in this class counts retries up or down.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrailer(boolean trailer) {
        this.trailer = trailer;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getSubtitleUrl() {
        return subtitleUrl;
    }

    public String getDownloadName() {
        return downloadName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getDownloadQuality() {
        return downloadQuality;
    }

    public int getDuration() {
        return duration;
    }

    public int getEpisode() {
        return episode;
    }

    public ItemDetails getItemDetails() {
        return itemDetails;
    }

    public String getExternalPlayer() {
        return externalPlayer;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getSeason() {
        return season;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getQuality() {
        return quality;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getTitle() {
        return title;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public int getVideoId() {
        return videoId;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isTrailer() {
        return trailer;
    }

    /**
     * Replaces the URL outright; null is accepted and then returned by getSubtitleUrl.
     */
    public void setSubtitleUrl(String value) {
        this.subtitleUrl = value;
    }

    /**
     * Stores the name as given; it is read back only through getDownloadName and is never derived
     * from downloadUrl.
     */
    public void setDownloadName(String downloadName) {
        this.downloadName = downloadName;
    }
}
