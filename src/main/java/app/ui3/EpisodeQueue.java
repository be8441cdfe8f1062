package app.ui3;

import listeners.RootListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import watch.kino.activity.RootActivity;

/**
 * Requests the next page once the given position comes within 40 items of the
 * end of the loaded items and that page has not been requested yet.
 */
public final class EpisodeQueue {
    public int index;
    public int total;
    public HashSet played;
    public ArrayList items;
    public HashSet skipped;
    public List episodes;
    public RootListener host;
    public RootListener fallback;

    public final void playNext(int play_pos) {
        // A page is also requested when index + 1 equals total, whether or not it was already
        // played.
        if ((play_pos + 40 > items.size() && index + 1 < total && !played.contains(index + 1)) ||
                index + 1 == total) {
            RootListener host = this.host;
            if (host != null) {
                int nextPage = index + 1;
                RootActivity activity = host.activity;
                // The page reuses the activity's current type, sort, shortcut and filter.
                activity.loadItems(nextPage, activity.appState.getType(), activity.appState.getSort(),
                        activity.appState.getShortcut(), activity.appState.getFilter(), false);
            }
        }
    }

}
