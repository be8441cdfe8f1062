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
public final class CataloguePaging {
    public int page;
    public int total;
    public HashSet requestedPages;
    public ArrayList items;
    public HashSet skipped;
    public List episodes;
    public RootListener host;
    public RootListener fallback;

    /**
     * position is an index into items. With the 40-item lookahead and 100 items loaded, any
     * position of 61 or more qualifies.
     */
    public final void loadMoreNear(int position) {
        // A page is also requested when page + 1 equals total, whether or not it was already
        // requested.
        if ((position + 40 > items.size() && page + 1 < total && !requestedPages.contains(page + 1)) ||
                page + 1 == total) {
            RootListener host = this.host;
            // Without a host nothing is requested. Nothing is recorded either way: page and
            // requestedPages stay as they are.
            if (host != null) {
                int nextPage = page + 1;
                RootActivity activity = host.activity;
                // The page reuses the activity's current type, sort, shortcut and filter.
                activity.loadItems(nextPage, activity.appState.getType(), activity.appState.getSort(),
                        activity.appState.getShortcut(), activity.appState.getFilter(), false);
            }
        }
    }

}
