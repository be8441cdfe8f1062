package data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import logging.Logger;

import model.Channel;

import watch.kino.App;
import watch.kino.model.ItemsResponse;
import watch.kino.model.MediaItem;

/**
 * The app's home-screen channels, kept in the "tv_channels" preferences, and their programs,
 * fetched from the catalogue. Called off the main thread.
 */
public final class ChannelUtils {
	private static final String PREFS = "tv_channels";
	private static final String KEY = "channels";

	private ChannelUtils() {}

	/**
	 * Synchronized with saveChannel so its read, change and write are not interleaved. Always a
	 * new mutable list: an empty one when nothing is saved, the JSON is "null" or it cannot be
	 * parsed.
	 */
	public static synchronized ArrayList<Channel> getChannels(Context context) {
		String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
		if (json == null) return new ArrayList<>();
		try {
			ArrayList<Channel> channels = new Gson().fromJson(json, new TypeToken<ArrayList<Channel>>() {}.getType());
			return channels != null ? channels : new ArrayList<>();
		} catch (RuntimeException e) {
			Logger.warn(e, "Bad saved channels");
			return new ArrayList<>();
		}
	}

	/** Saves the channel, replacing a saved one with the same id or list. */
	public static synchronized void saveChannel(Context context, Channel channel) {
		ArrayList<Channel> channels = getChannels(context);
		// Walks backwards so removing one entry does not skip the next; every match goes, not only
		// the first.
		for (int i = channels.size() - 1; i >= 0; i--) {
			Channel c = channels.get(i);
			boolean sameList = c.shortcut != null && c.shortcut.equals(channel.shortcut)
					&& c.type != null && c.type.equals(channel.type);
			// An id of -1 never matches by id; such a channel replaces only one with the same
			// shortcut and type.
			if ((channel.id != -1 && c.id == channel.id) || sameList) channels.remove(i);
		}
		channels.add(channel);
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// apply() writes in the background; later reads in this process already see the new list.
		prefs.edit().putString(KEY, new Gson().toJson(channels)).apply();
	}

	/** The first page of the channel's catalogue list; empty when it is unknown or cannot be loaded. */
	public static List<MediaItem> loadPrograms(Context context, long channelId) {
		for (Channel channel : getChannels(context)) {
			if (channel.id != channelId) continue;
			try {
				// Blocking call, first page only.
				ItemsResponse response = App.getApi().getItemsShortcut(channel.shortcut, channel.type, 1).execute().body();
				if (response != null && response.getItems() != null) return response.getItems();
			} catch (Exception e) {
				Logger.warn(e, "Cannot load programs of channel %s", channelId);
			}
			// Only the first channel with the id is tried, even when its load fails.
			break;
		}
		return Collections.emptyList();
	}
}
