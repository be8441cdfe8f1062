package watch.kino.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.ui3.AppUtils;
import watch.kino.App;

/**
 * Builds what playing an item means (AppState.buildPlayerSettings): the playlist of the movie's
 * videos or of the season's episodes, the entry to start with, and for that entry the stream URL,
 * title, start position, subtitles and duration, plus the name, URL, resolution and poster a
 * download of it uses. PlayerSettings' fields carry these values (see its getters' callers).
 */
final class PlaybackSession {
	/**
	 * Static helpers only; never instantiated.
	 */
	private PlaybackSession() {
	}

	static PlayerSettings build(MediaItem item, int season, int episode, int video, SharedPreferences prefs) {
		PlayerSettings settings = new PlayerSettings();
		// Settings with no playlist, name or poster.
		if (item == null) return settings;
		// A missing id becomes 0 in every playlist entry.
		int id = item.getId() != null ? item.getId() : 0;
		String name = localTitle(item);
		settings.setName(name);
		settings.setPosterUrl(poster(item));

		List<PlaylistEntry> entries = new ArrayList<>();
		List<VideoInfo> videos = new ArrayList<>();
		int start = -1;
		String type = item.getType() != null ? item.getType() : "";
		// Only these three types are series; anything else, "" included, is read as a movie with
		// videos.
		boolean series = type.equals("tvshow") || type.equals("serial") || type.equals("docuserial");
		if (series) {
			List<Season> seasons = item.getSeasons() != null ? item.getSeasons() : new ArrayList<>();
			Season chosen = null;
			if (season >= 1) {
				for (Season s : seasons) {
					// There is no break, so when two seasons share a number the last one wins.
					if (s.getNumber() != null && s.getNumber() == season) chosen = s;
				}
				// With no season of that number, it is a 1-based position: seasons numbered 5 and
				// 6 with season 2 pick the second, number 6.
				if (chosen == null && season <= seasons.size()) chosen = seasons.get(season - 1);
			} else {
				// The first season with an episode not yet seen to the end, else the first one.
				for (Season s : seasons) {
					// The null check keeps the first such season, not the last.
					if (chosen == null && firstUnwatched(s.getEpisodes()) >= 0) chosen = s;
				}
				if (chosen == null && !seasons.isEmpty()) chosen = seasons.get(0);
			}
			if (chosen != null && chosen.getEpisodes() != null) {
				// A season without a number is numbered by its position from 1.
				int seasonNumber = chosen.getNumber() != null ? chosen.getNumber() : seasons.indexOf(chosen) + 1;
				List<VideoInfo> episodes = chosen.getEpisodes();
				for (int i = 0; i < episodes.size(); i++) {
					VideoInfo e = episodes.get(i);
					// An episode without a number is numbered by its position from 1.
					int number = e.getNumber() != null ? e.getNumber() : i + 1;
					if (episode >= 1 && number == episode) start = i;
					PlaylistEntry entry = entry(id, seasonNumber, number, 0, e);
					entry.setTitle(name + " (S" + seasonNumber + "E" + number + ")"
							+ (TextUtils.isEmpty(e.getTitle()) ? "" : " " + e.getTitle()));
					entries.add(entry);
					videos.add(e);
				}
				// As with seasons, an episode number matching none is a 1-based position: 3 of 5
				// episodes starts at index 2.
				if (start < 0 && episode >= 1 && episode <= episodes.size()) start = episode - 1;
				// When every episode is watched, firstUnwatched gives -1 and play starts at the
				// first.
				if (start < 0) start = Math.max(0, firstUnwatched(episodes));
			}
		} else {
			List<Episode> list = item.getVideos() != null ? item.getVideos() : new ArrayList<>();
			for (int i = 0; i < list.size(); i++) {
				VideoInfo v = list.get(i);
				int number = v.getNumber() != null ? v.getNumber() : i + 1;
				if (video >= 1 && number == video) start = i;
				PlaylistEntry entry = entry(id, 0, 0, number, v);
				// The video's own title is added only when there is more than one video.
				entry.setTitle(list.size() > 1 && !TextUtils.isEmpty(v.getTitle()) ? name + " " + v.getTitle() : name);
				entries.add(entry);
				videos.add(v);
			}
			if (start < 0 && video >= 1 && video <= list.size()) start = video - 1;
			if (start < 0) start = Math.max(0, firstUnwatched(list));
		}
		// Reached with no season chosen, a season without episodes or no videos; settings then
		// hold only name and poster. Past here start is always a valid index.
		if (entries.isEmpty()) return settings;

		// The first entry goes to the constructor and the rest follow in order, so playlist
		// indexes equal entries' indexes.
		Playlist playlist = new Playlist(entries.get(0));
		playlist.getItems().addAll(entries.subList(1, entries.size()));
		playlist.setCurrentIndex(start);
		// Without the "next episode" setting the player pauses at each new entry.
		playlist.setContinuous(prefs == null || prefs.getBoolean("next_episode", false));
		settings.setPlaylist(playlist);

		PlaylistEntry current = entries.get(start);
		VideoInfo info = videos.get(start);
		settings.setSeason(current.getSeason());
		settings.setEpisode(current.getEpisode());
		settings.setVideoId(current.getVideoId());
		settings.setStreamUrl(current.getUrl());
		settings.setTitle(current.getTitle());
		settings.setSubtitleUrl(subtitle(info));
		settings.setDuration(info.getDuration() != null ? info.getDuration() : 0);
		// Positions fit the int up to 2,147,483,647 ms, about 596 hours.
		settings.setStartPosition((int) startPosition(id, current, info));
		// For a download: the name, the URL and the resolution label of the file played.
		settings.setDownloadName(current.getTitle());
		settings.setDownloadUrl(current.getUrl());
		VideoFile best = best(info.getFiles());
		// "" when the video has no files or the best one has no quality.
		settings.setDownloadQuality(best != null && best.getQuality() != null ? best.getQuality() : "");
		return settings;
	}

	private static PlaylistEntry entry(int id, int season, int episode, int video, VideoInfo info) {
		PlaylistEntry entry = new PlaylistEntry();
		entry.setId(id);
		entry.setSeason(season);
		entry.setEpisode(episode);
		entry.setVideoId(video);
		VideoFile best = best(info.getFiles());
		StreamUrl url = best != null ? best.getUrl() : null;
		String link = "";
		// The primary URL, else the fallback; a null fallback ends as "".
		if (url != null) link = !TextUtils.isEmpty(url.getPrimary()) ? url.getPrimary() : url.getFallback();
		entry.setUrl(link != null ? link : "");
		return entry;
	}

	/** The file of the greatest height, or null when there is none. */
	private static VideoFile best(List<VideoFile> files) {
		VideoFile best = null;
		if (files == null) return null;
		for (VideoFile f : files) {
			int h = f.getHeight() != null ? f.getHeight() : 0;
			// Only a strictly greater height wins, so among equal heights the first file is kept;
			// a missing height counts as 0.
			if (best == null || h > (best.getHeight() != null ? best.getHeight() : 0)) best = f;
		}
		return best;
	}

	/** Index of the first video not seen to the end (watching status 1), or -1. */
	private static int firstUnwatched(List<? extends VideoInfo> videos) {
		if (videos == null) return -1;
		for (int i = 0; i < videos.size(); i++) {
			ProgressStatus w = videos.get(i).getWatching();
			// A video without watching data counts as not watched.
			if (w == null || w.getStatus() == null || w.getStatus() != 1) return i;
		}
		return -1;
	}

	/** The position kept on this device, else the one the server has for a video in progress, in ms. */
	private static long startPosition(int id, PlaylistEntry entry, VideoInfo info) {
		// App.instance may be null, and then only the server position is used.
		Context context = App.instance;
		if (context != null) {
			long local = AppUtils.getPlaybackPosition(context, entry.getProgressKey());
			// 0 means no position is kept, so only a positive one wins.
			if (local > 0) return local;
		}
		ProgressStatus w = info.getWatching();
		// Taken only for a video not seen to the end; seconds become ms, e.g. 754 becomes 754000.
		if (w != null && w.getTime() != null && (w.getStatus() == null || w.getStatus() != 1)) {
			return w.getTime() * 1000L;
		}
		return 0;
	}

	private static String subtitle(VideoInfo info) {
		if (info.getSubtitles() == null) return "";
		for (Subtitle s : info.getSubtitles()) {
			// The first subtitle with a file; the language is not considered.
			if (!TextUtils.isEmpty(s.getFile())) return s.getFile();
		}
		return "";
	}

	private static String localTitle(MediaItem item) {
		String title = item.getTitle() != null ? item.getTitle() : "";
		// The part before the first " / ": "A / B" gives "A". An empty title gives "".
		return title.split(" / ")[0];
	}

	private static String poster(MediaItem item) {
		Posters p = item.getPosters();
		if (p == null) return "";
		// Big poster, else medium, else "".
		if (!TextUtils.isEmpty(p.getBig())) return p.getBig();
		return p.getMedium() != null ? p.getMedium() : "";
	}
}
