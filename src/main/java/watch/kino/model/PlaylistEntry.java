package watch.kino.model;

/**
 * One entry of a playback playlist: the stream url and title, where it sits in the item (season,
 * episode, video number) and whether it is a trailer. Not a Gson model.
 */
public class PlaylistEntry {

	private int id = 0;
	private int season = 0;
	private int episode = 0;
	private int videoId = 0;
	/**
	 * Url and title start as empty strings, not null.
	 */
	private String url = "";
	private String title = "";
	private boolean trailer = false;

	public int getEpisode() {
		return episode;
	}

	public int getId() {
		return id;
	}

	public int getSeason() {
		return season;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public int getVideoId() {
		return videoId;
	}

	/**
	 * Key of the locally saved position, the same one PlayerUtils uses: "<id>_s<season>e<episode>"
	 * for an episode, "<id>_v<video + 1>" for a movie's video.
	 */
	public String getProgressKey() {
		// Example: id 42, season 2, episode 5 gives "42_s2e5"; id 42, season 0, videoId 0 gives
		// "42_v1", since videoId counts from 0 and the key counts from 1.
		return season > 0 ? id + "_s" + season + "e" + episode : id + "_v" + (videoId + 1);
	}

	public boolean isTrailer() {
		return trailer;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTrailer(boolean trailer) {
		this.trailer = trailer;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** Where the entry sits: the item id, season and episode (0 for a movie) and video number. */
	public void setId(int id) {
		this.id = id;
	}

	public void setSeason(int season) {
		this.season = season;
	}

	public void setEpisode(int episode) {
		this.episode = episode;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	// A downloaded entry (DownloadActionListener): the download's id, the tracks it holds and the
	// position to start from; it has no item id, so no progress is sent for it.
	private String downloadId;
	/**
	 * Null until setStreamKeys is called.
	 */
	private java.util.List<com.google.android.exoplayer2.offline.StreamKey> streamKeys;
	private long position;

	/**
	 * An overload of setId(int) that sets only downloadId and leaves id at 0. A String argument
	 * picks this one.
	 */
	public void setId(String downloadId) {
		this.downloadId = downloadId;
	}

	public String getDownloadId() {
		return downloadId;
	}

	public java.util.List<com.google.android.exoplayer2.offline.StreamKey> getStreamKeys() {
		return streamKeys;
	}

	public void setStreamKeys(java.util.List<com.google.android.exoplayer2.offline.StreamKey> streamKeys) {
		this.streamKeys = streamKeys;
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(long position) {
		this.position = position;
	}
}
