package watch.kino.model;

/**
 * One entry of a playback playlist: the stream url and title, where it sits in the item (season,
 * episode, video number) and whether it is a trailer. Not a Gson model.
 */
public class TrailerData {

	private int id = 0;
	private int season = 0;
	private int episode = 0;
	private int videoId = 0;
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

}
