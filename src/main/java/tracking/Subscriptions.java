package tracking;

import android.content.Context;
import android.content.SharedPreferences;

import watch.kino.model.MediaItem;
import watch.kino.model.PlayerSettings;
import watch.kino.model.PlaylistEntry;

/**
 * The local record of what is being watched, kept per item id in the "subscriptions" preferences:
 * the last position and duration with the episode (or video) they belong to, and whether the item
 * was seen to the end. The player writes it; a finished or unsubscribed item is cleared.
 */
public final class Subscriptions {
    private static final String PREFS = "subscriptions";

    private Subscriptions() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Keeps the position reached in {@code entry} (the playlist entry playing, or null for the settings' one). */
    public static void saveProgress(Context context, MediaItem item, PlayerSettings settings, PlaylistEntry entry,
            long position, long duration) {
        // Without an id there is no key, so nothing is written.
        if (context == null || item == null || item.getId() == null) return;
        // The playing entry wins over the settings; with neither, season, episode and video are 0.
        int season = entry != null ? entry.getSeason() : settings != null ? settings.getSeason() : 0;
        int episode = entry != null ? entry.getEpisode() : settings != null ? settings.getEpisode() : 0;
        int video = entry != null ? entry.getVideoId() : settings != null ? settings.getVideoId() : 0;
        // Keys are "<id>_<field>": item 42 writes "42_pos", "42_dur" and so on.
        String key = String.valueOf(item.getId());
        // One edit keeps the fields together; apply writes without blocking. Negative position or
        // duration is kept as 0.
        prefs(context).edit()
                .putLong(key + "_pos", Math.max(0L, position))
                .putLong(key + "_dur", Math.max(0L, duration))
                .putInt(key + "_season", season)
                .putInt(key + "_episode", episode)
                .putInt(key + "_video", video)
                .putLong(key + "_time", System.currentTimeMillis())
                .apply();
    }

    /** The same record, written from the result the player returned. */
    public static void update(Context context, MediaItem item, PlayerSettings settings, PlaylistEntry entry,
            long position, long duration) {
        saveProgress(context, item, settings, entry, position, duration);
    }

    /** The item was played to the end (or an episode of it was left for the next). */
    public static void markSeen(Context context, int id) {
        if (context == null) return;
        // Leaves the saved position in place; only clear() removes it.
        prefs(context).edit().putBoolean(id + "_seen", true).putLong(id + "_time", System.currentTimeMillis()).apply();
    }

    /** Forgets the item's position and seen mark. */
    public static void clear(Context context, int id) {
        if (context == null) return;
        String key = String.valueOf(id);
        // Must remove every key saveProgress and markSeen write; a new field needs removing here
        // too.
        prefs(context).edit()
                .remove(key + "_pos").remove(key + "_dur").remove(key + "_season").remove(key + "_episode")
                .remove(key + "_video").remove(key + "_time").remove(key + "_seen")
                .apply();
    }

    /** The item left the watch list. */
    public static void remove(Context context, int id) {
        clear(context, id);
    }
}
