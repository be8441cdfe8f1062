/*
 * Static helpers for the player screens: queueing HLS downloads through HlsDownloadService,
 * fetching bookmarks and item details through the API with asynchronous callbacks, picking stream
 * lists and resolution ranges from a media item's seasons or videos, and handling the player's
 * activity result. The shared AppState from App.getSettings() links the calls: openPlayer stores
 * the current media item there, and onPlayerResult later reads it together with the stored player
 * settings. The result handler saves the playback position locally, updates Subscriptions and
 * queues a watch-status call to the API.
 */
package app.ui3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.util.Util;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import cache.AppCache;
import callbacks.ActivityCallback;
import callbacks.PlayerResultListener;
import listeners.DetailsReloadCallback;
import listeners.DetailsCallback;
import logging.Logger;
import retrofit2.Call;
import tracking.Subscriptions;
import watch.kino.App;
import watch.kino.R;
import watch.kino.api.ApiInterface;
import watch.kino.download.HlsDownloadService;
import watch.kino.model.AppState;
import watch.kino.model.MediaItem;
import watch.kino.model.PlayerSettings;
import watch.kino.model.Season;
import watch.kino.model.StatusResponse;
import watch.kino.model.StringPair;
import watch.kino.model.Episode;
import watch.kino.model.VideoFile;
import watch.kino.model.VideoInfo;

/**
 * Holds only static methods; being abstract, it is not instantiated.
 */
public abstract class PlayerUtils
{

	/**
	 * Builds an ExoPlayer HLS DownloadRequest and hands it to HlsDownloadService as an
	 * add-download intent; a null or empty url shows an error dialog instead.
	 */
	public static void startDownload(Context context, String name, String url, String resolution, String poster, String series, List streamKeys)
	{
		if(!TextUtils.isEmpty(url))
		{
			// The id joins the name with the hex hash of the url, e.g. "Film.mp4" with a url whose
			// hashCode is 255 gives "Film.mp4-ff", so the same name and url always give the same
			// id.
			String uniqueId = name + "-" + Integer.toHexString(url.hashCode());
			String title = name;
			// A trailing ".mp4" in any letter case is cut from the stored title, so "Film.MP4"
			// becomes "Film".
			if(name != null && name.toLowerCase(Locale.ROOT).endsWith(".mp4"))
				title = name.substring(0, name.length() - 4);
			Uri uri = Uri.parse(url);
			// Null stream keys become an empty list before they are set on the builder.
			List keys = streamKeys != null ? streamKeys : Collections.emptyList();

			JSONObject configJson = new JSONObject();
			// A JSONException from put is swallowed, so the data keeps only the fields written
			// before it.
			try
			{
				configJson.put("title", title);

				if(null != resolution && !resolution.isEmpty())
					configJson.put("resolution", resolution);
				if(null != poster && !poster.isEmpty())
					configJson.put("poster", poster);
				if(null != series && !series.isEmpty())
					configJson.put("series", series);
			}
			catch (JSONException e)
			{
			}
			// The JSON metadata travels as UTF-8 bytes in the request's data field.
			byte[] data = Util.getUtf8Bytes(configJson.toString());

			DownloadRequest request = new DownloadRequest.Builder(uniqueId, uri).setMimeType(com.google.android.exoplayer2.util.MimeTypes.APPLICATION_M3U8).setStreamKeys(keys).setData(data).build();
			Logger.debug("HLS download name: %s url: %s streamKeys: %s", name, url, streamKeys);
			HashMap downloadHelpers = new HashMap();
			Intent intent = new Intent(context, HlsDownloadService.class)
					.setAction("com.google.android.exoplayer.downloadService.action.ADD_DOWNLOAD")
					.putExtra("foreground", true)
					.putExtra("download_request", request)
					.putExtra("stop_reason", Download.STOP_REASON_NONE);
			// From Android O on, the service has to be started as a foreground service.
			if (Util.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(intent);
			} else {
				context.startService(intent);
			}
		}
		else
		{
			new AlertDialog.Builder(context)
					.setTitle(R.string.msg_error)
					.setMessage(R.string.msg_no_link_to_start)
					.setPositiveButton("OK", null)
					.show();
		}
	}

	/**
	 * Shows the spinner, then fetches bookmarks asynchronously; BookmarkListCallback receives the
	 * request time, settings, spinner, activity, item, callback and api to finish the work.
	 */
	public static void loadBookmarks(Activity activity, MediaItem item, AVLoadingIndicatorView loading, DetailsReloadCallback callback)
	{
		loading.smoothToShow();
		long requestTime = System.currentTimeMillis();
		ApiInterface api = App.getApi();
		AppState settings = App.getSettings();
		api.getBookmarks().enqueue(new BookmarkListCallback(requestTime, settings, loading, activity, item, callback, api));
	}

	public static void loadDetails(MediaItem item, ActivityCallback callback)
	{
		// Subscription data for the item is cleared before its details are fetched again.
		Subscriptions.clear(App.instance, item.getId());
		ApiInterface api = App.getApi();
		api.getItemDetails(item.getId()).enqueue(new DetailsCallback(callback, 2));
	}

	/**
	 * Starts from a fresh zero-height VideoFile and keeps the first file with the greatest height;
	 * an empty list, or one whose heights are all at most 0, returns that placeholder.
	 */
	public static VideoFile maxStream(List files)
	{
		VideoFile maxFile = new VideoFile();
		maxFile.setHeight(0);
		for(VideoFile one : (List<VideoFile>) files)
		{
			if(one.getHeight() > maxFile.getHeight())
				maxFile = one;
		}
		return maxFile;
	}

	/**
	 * Each file's height is compared with the quality number found so far; when it is larger, max
	 * becomes that file's quality string without its last character, e.g. "720p" gives 720. An
	 * empty list gives 0.
	 */
	public static int maxResolution(List files)
	{
		int max = 0;
		for(VideoFile one : (List<VideoFile>) files)
		{
			if(one.getHeight() > max)
			{
				String q = one.getQuality();
				max = Integer.parseInt(q.substring(0, q.length() - 1));
			}
		}
		return max;
	}

	/**
	 * Returns (lowest, highest) over the maxResolution of each episode or video. The pair is
	 * assigned only after the loops, so any exception, such as null seasons, is logged and gives
	 * (0, 0).
	 */
	public static Pair<Integer, Integer> getQuality(MediaItem item)
	{
		Pair<Integer, Integer> result = new Pair<>(0, 0);
		int highest = 0;
		int lowest = 0;
		int cur = 0;
		try
		{
			if (isSeries(item))
			{
				for (Season season : item.getSeasons())
				{
					for (VideoInfo episode : season.getEpisodes())
					{
						cur = maxResolution(episode.getFiles());
						// Zero means unset, so the first value seeds both bounds; e.g. 720, 1080,
						// 480 leaves lowest 480 and highest 1080. A later 0 sets lowest to 0, and
						// the next value then replaces it.
						if (highest == 0)
							highest = cur;
						if (lowest == 0)
							lowest = cur;
						if (cur > highest)
						{
							highest = cur;
						}
						if (cur < lowest)
							lowest = cur;
					}
				}
				result = new Pair<>(lowest, highest);
			}
			else
			{
				for (Episode movie : item.getVideos())
				{
					cur = maxResolution(movie.getFiles());
					if (highest == 0)
						highest = cur;
					if (lowest == 0)
						lowest = cur;
					if (cur > highest)
					{
						highest = cur;
					}
					if (cur < lowest)
						lowest = cur;
				}
				result = new Pair<>(lowest, highest);
			}
		}
		catch(Exception ex)
		{
			Logger.error("getQuality exception: %s", ex.getLocalizedMessage());
		}
		return result;
	}

	/**
	 * Indices are 1-based. For a movie, video -1 means the first video; for a series, season and
	 * episode select one episode. An index past the end gives an empty list.
	 */
	public static List getStreams(MediaItem item, int video, int season, int episode)
	{
		List streams = new ArrayList();
		if(!isSeries(item))
		{
			// movie
			if(item != null && item.getVideos() != null)
			{
				if (video == -1)
					video = 1;
				if(item.getVideos().size() >= video)
					streams = item.getVideos().get(video - 1).getFiles();
			}
		}
		else
		{
			if(item != null && item.getSeasons() != null && item.getSeasons().size() >= season && season >= 1)
			{
				Season season_object = item.getSeasons().get(season - 1);
				if(season_object.getEpisodes() != null && season_object.getEpisodes().size() >= episode && episode >= 1)
				{
					VideoInfo episodeInfo = season_object.getEpisodes().get(episode - 1);
					streams = episodeInfo.getFiles();
				}
			}
			else
			{
				// Also reached when the item or its seasons are null; only the -1/-1 pair scans
				// every season, and each pass overwrites streams, so the files of the last episode
				// are returned.
				if (season == -1 && episode == -1)
				{
					List<Season> seasons = item != null && item.getSeasons() != null ? item.getSeasons() : new ArrayList<>();
					for (Season season_object : seasons)
					{
						List<VideoInfo> episodes = season_object.getEpisodes() != null ? season_object.getEpisodes() : new ArrayList<>();
						for (VideoInfo ep : episodes)
						{
							streams = ep.getFiles();
						}
					}
				}
			}
		}
		return streams;
	}

	/**
	 * Splits the title at " / ", e.g. "Name A / Name B" gives first "Name A" and second "Name B".
	 * Parts past the second are dropped, and a null item or empty title leaves the StringPair as
	 * constructed.
	 */
	@NonNull
	public static StringPair getTitleParts(MediaItem item)
	{
		String title = item != null ? item.getTitle() : "";
		StringPair titleParts = new StringPair();
		if (!TextUtils.isEmpty(title)) {
			String[] titleLines = title.split(" / ");
			titleParts.first = titleLines.length >= 1 ? titleLines[0] : "";
			titleParts.second = titleLines.length >= 2 ? titleLines[1] : "";
		}
		return titleParts;
	}

	/**
	 * Only the types "tvshow", "serial" and "docuserial" count as series; a null item or type
	 * counts as a movie.
	 */
	public static boolean isSeries(MediaItem item)
	{
		String itemType = (item != null && item.getType() != null) ? item.getType() : "";
		return itemType.equals("tvshow") || itemType.equals("serial") || itemType.equals("docuserial");
	}

	/**
	 * For a movie, true only if every video's watching status is 1; series, and movies without
	 * videos, always give true.
	 */
	public static boolean allWatched(MediaItem mediaItem)
	{
		boolean isSeries = isSeries(mediaItem);
		boolean result = true;
		if(!isSeries)
		{
			List<Episode> videos = mediaItem.getVideos() != null ? mediaItem.getVideos() : new ArrayList();
			for (Episode video : videos)
			{
				if (video.getWatching().getStatus() != 1)
				{
					result = false;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Returns false when the request code is not 32769 or the result is a trailer, and true
	 * otherwise, including when nothing is saved.
	 */
	public static boolean onPlayerResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data, PlayerResultListener callback)
	{
		boolean result = true;
		if (requestCode == 32769)
		{
			if (resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED)
			{
				Logger.warn("Undefined result code (" + resultCode + "): " + data);
			}

			// Other result codes are only logged, and nothing is saved for them.
			if ((resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) && data != null)
			{
				boolean isTrailer = false;
				if (data != null)
					isTrailer = data.getBooleanExtra("is_trailer", false);

				if (isTrailer)
				{
					return false;
				}

				AppState settings = App.getSettings();
				MediaItem media_item = settings.getMediaItem();
				PlayerSettings player_settings = settings.getPlayerSettings();

				// Trailers are also detected through the stored player settings, by flag or by
				// "трейлер" in the lower-cased title or name, so trailer playback leaves the watch
				// state unchanged.
				if (player_settings != null && (player_settings.isTrailer() || (!TextUtils.isEmpty(player_settings.getTitle()) && player_settings.getTitle().toLowerCase().contains("трейлер")) || (!TextUtils.isEmpty(player_settings.getName()) && player_settings.getName().toLowerCase().contains("трейлер"))))
				{
					return false;
				}

				boolean isSeries = isSeries(media_item);
				int position = data.getExtras() != null ? data.getExtras().getInt("position", -1) : -1;
				if (position == -1)
				{
					// With no "position" extra, the position comes from "extra_position" plus the
					// start position.
					int startPosition = (player_settings != null) ? player_settings.getStartPosition() : 0;
					if (data.getExtras() != null)
					{
						// e.g. extra_position 5000 with start position 60000 gives 65000; without
						// extras, position stays -1.
						position = (int) data.getExtras().getLong("extra_position", 0);
						position += startPosition;
					}
				}

				String endBy = data.getExtras() != null ? data.getExtras().getString("end_by", "") : "";

				// Nothing is reported when no media item is stored, or when no position was found
				// and playback did not complete.
				if (media_item != null && (position != -1 || endBy.equals("playback_completion")))
				{
					ApiInterface api = App.getApi();
					// Without stored settings, season 1, episode 1 and video id 0 stand in.
					int season = player_settings != null ? player_settings.getSeason() : 1;
					int episode = player_settings != null ? player_settings.getEpisode() : 1;
					int videoId = player_settings != null ? player_settings.getVideoId() : 0;
					String uniqueId = "";
					if (media_item != null)
					{
						// The local key for a series looks like "id_sXeY". For a movie it is
						// "id_v" plus the video id plus 1, which makes id 0 give "_v1".
						if (isSeries)
							uniqueId = media_item.getId() + "_s" + season + "e" + episode;
						else
							uniqueId = media_item.getId() + "_v" + (videoId + 1);
					}

					Call<StatusResponse> apiCall = null;

					// On completion, the local position is reset to 0 and the movie or episode is
					// marked watched with status 1, instead of a time being saved.
					if (endBy.equals("playback_completion"))
					{
						Logger.debug("Movie is finished");
						if(media_item != null)
						{
							Subscriptions.clear(activity, media_item.getId());
							AppUtils.savePlaybackPosition(activity, uniqueId, 0L, 0L);
							if (!isSeries)
								apiCall = api.toggleWatchingInfo(media_item.getId(), 1);
							else
								apiCall = api.toggleWatchingInfoSerialVideo(media_item.getId(), season, episode, 1);

						}
					}
					else
					{
						// Integer division drops the milliseconds, e.g. 65500 becomes 65.
						int positionSec = position / 1000;
						Logger.debug("set watching time id: " + media_item.getId() + " time: " + positionSec);

						String key = media_item.getId() + "";

						// Duration comes from the first positive source: the id + "_dur" entry in
						// the "playback_positions" preferences, then the player settings duration
						// times 1000, then the item's total duration times 1000.
						long duration = 0;
						if (key != null && !key.isEmpty())
						{
							android.content.SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("playback_positions", android.content.Context.MODE_PRIVATE);
							duration = prefs.getLong(key + "_dur", 0);
						}

						if (duration <= 0 && player_settings != null && player_settings.getDuration() > 0)
							duration = (long) player_settings.getDuration() * 1000;

						if (duration <= 0 && media_item.getDuration() != null && media_item.getDuration().getTotal() != null)
							duration = (long) media_item.getDuration().getTotal() * 1000;

						// Position and duration are saved locally and passed to Subscriptions
						// before the API call is queued.
						AppUtils.savePlaybackPosition(activity, uniqueId, position, duration);
						Subscriptions.update(activity, media_item, player_settings, null, position, duration);

						if (!isSeries)
							apiCall = api.setWatchingInfo(media_item.getId(), videoId, positionSec);
						else
							apiCall = api.setWatchingInfoSerial(media_item.getId(), season, episode, positionSec);

						Logger.debug("setWatchingInfo (sec): %s", positionSec);
					}
					// Both branches assign apiCall, because the enclosing check requires a
					// non-null media item; AppCache receives the listener and endBy.
					apiCall.enqueue(new AppCache(27, callback, endBy));
				}
			}
		}
		else
		{
			result = false;
		}
		return result;
	}

	/**
	 * Stores the item as the current media item, which onPlayerResult later reads, then fetches
	 * fresh details. PlaybackCallback receives the indices, the preferences, the chosen player
	 * (default "internal") and the chooser flag.
	 */
	public static void openPlayer(Activity activity, MediaItem media_item, int season, int episode, int video_number, boolean useChooser)
	{
		long requestTime = System.currentTimeMillis();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		String videoPlayer = preferences.getString("video_palyer", "internal");
		boolean extendedApi = preferences.getBoolean("extended_api", true);

		ApiInterface api = App.getApi();
		AppState settings = App.getSettings();
		settings.setMediaItem(media_item);

		api.getItemDetails(media_item.getId()).enqueue(new PlaybackCallback(requestTime, settings, season, episode, video_number, preferences, videoPlayer, useChooser, activity, media_item));
	}
}
