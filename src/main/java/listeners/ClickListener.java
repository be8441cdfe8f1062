package listeners;

import android.app.AlertDialog;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.ui3.CheckedListAdapter;
import app.ui3.ChoiceClickListener;
import app.ui3.DownloadHelper;
import app.ui3.PlayerUtils;
import watch.kino.App;
import watch.kino.activity.InfoActivity;
import watch.kino.model.Episode;
import watch.kino.model.MediaItem;
import watch.kino.model.Season;
import watch.kino.model.VideoInfo;

/**
 * Click handler for InfoActivity's rows and icons, selected by {@code kind}:
 * <ul>
 *   <li>0 — cast row: search by one of the actors (a chooser when there are several).</li>
 *   <li>1 — the back view: same as the Back key.</li>
 *   <li>2 — download icon: a list of the item's episodes or parts, ticked where downloaded; the
 *   chosen one goes to the track picker and the download.</li>
 *   <li>3 — description: expands or collapses it.</li>
 *   <li>4 — follow icon: a series is followed/unfollowed, a film marked watched/unwatched.</li>
 *   <li>5 — director row: search by one of the directors.</li>
 * </ul>
 */
public final class ClickListener implements View.OnClickListener {
    public final InfoActivity activity;
    public final int kind;

    public ClickListener(InfoActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        InfoActivity activity = this.activity;
        // Nothing acts before the item is loaded.
        if (activity.itemRef == null) return;
        // itemRef.value must hold a MediaItem; anything else throws here.
        MediaItem item = (MediaItem) activity.itemRef.value;
        switch (kind) {
            case 0:
                if (item.getCast() != null) activity.openSearch("Актёра", "actor", item.getCast());
                return;
            case 1:
                activity.onBackPressed();
                return;
            case 2: {
                // Every episode of every season as (tag "sNeM", (season, episode)); a film's parts as
                // (tag, (part, 0)), the tag empty when there is one part.
                ArrayList<Pair<String, Pair<Integer, Integer>>> choices = new ArrayList<>();
                ArrayList<String> rows = new ArrayList<>();
                if (PlayerUtils.isSeries(item)) {
                    // Missing seasons or episodes count as empty, so the list can come out empty.
                    List<Season> seasons = item.getSeasons() != null ? item.getSeasons() : new ArrayList<>();
                    for (int s = 0; s < seasons.size(); s++) {
                        List<VideoInfo> episodes = seasons.get(s).getEpisodes() != null ? seasons.get(s).getEpisodes() : new ArrayList<>();
                        for (int e = 0; e < episodes.size(); e++) {
                            String title = episodes.get(e).getTitle();
                            // Numbers come from list positions counted from 1, not from the
                            // seasons' own numbers: the third episode of the second listed season
                            // is s2e3.
                            choices.add(new Pair<>("s" + (s + 1) + "e" + (e + 1), new Pair<>(s + 1, e + 1)));
                            rows.add("Сезон " + (s + 1) + ", серия " + (e + 1) + (title == null || title.isEmpty() ? "" : " — " + title));
                        }
                    }
                } else {
                    List<Episode> parts = item.getVideos() != null ? item.getVideos() : new ArrayList<>();
                    for (int p = 0; p < parts.size(); p++) {
                        // A part without a title is named by its position from 1, e.g. "Часть 2".
                        String title = parts.get(p).getTitle() != null && !parts.get(p).getTitle().isEmpty() ? parts.get(p).getTitle() : "Часть " + (p + 1);
                        // The tag is the part's title, or empty when the film has a single part.
                        choices.add(new Pair<>(parts.size() == 1 ? "" : title, new Pair<>(p + 1, 0)));
                        rows.add(title);
                    }
                }
                // choices and rows stay index-aligned: the adapter shows rows, and the click
                // listener maps the same index back into choices.
                HashSet downloaded = DownloadHelper.collectMatchingTags(activity, item, choices);
                boolean[] checked = new boolean[choices.size()];
                // A row is ticked when its formatted tag is among those found for this item.
                for (int i = 0; i < checked.length; i++) checked[i] = downloaded.contains(DownloadHelper.formatEpisodeTag(choices.get(i)));
                new AlertDialog.Builder(activity)
                        .setTitle("Скачать")
                        .setAdapter(new CheckedListAdapter(activity, rows.toArray(new String[0]), checked),
                                new ChoiceClickListener(new DownloadHelper(), choices, item, activity, v))
                        .show();
                return;
            }
            case 3:
                if (activity.descriptionExpanded) activity.collapseDescription();
                else activity.expandDescription();
                return;
            case 4: {
                long now = System.currentTimeMillis();
                // Only shown here; hiding it is left to DetailsCallback.
                activity.loadingIndicator.smoothToShow();
                if (PlayerUtils.isSeries(item)) {
                    App.api().toggleSubscribed(item.getId()).enqueue(new DetailsCallback(activity, now, item, 0));
                } else {
                    // A film fully watched goes back to unwatched, any other to watched.
                    int status = PlayerUtils.allWatched(item) ? 0 : 1;
                    App.api().toggleWatchingInfo(item.getId(), status).enqueue(new DetailsCallback(activity, now, item, 4));
                }
                return;
            }
            // Serves kind 5 and any unknown kind alike.
            default:
                if (item.getDirector() != null) activity.openSearch("Режиссёра", "director", item.getDirector());
        }
    }
}
