/*
 * A click handler that branches on series. For a series it opens EpisodeActivity for a season:
 * directly when there is one season, through a list dialog when there are more. Otherwise it lists
 * the item's videos as parts and opens the player on the chosen part. A null or empty list makes
 * the click do nothing.
 */
package listeners;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import java.util.List;

import app.ui3.PlayerUtils;
import watch.kino.activity.EpisodeActivity;
import watch.kino.activity.InfoActivity;
import watch.kino.model.Episode;
import watch.kino.model.MediaItem;
import watch.kino.model.Season;

/**
 * InfoActivity's episodes button: a series opens the episodes of a season (a chooser first when
 * there are several seasons); a film in several parts offers its parts and plays the chosen one.
 */
public final class WatchClickListener implements View.OnClickListener {
    public final InfoActivity activity;
    public final MediaItem item;
    public final boolean series;

    public WatchClickListener(InfoActivity activity, MediaItem item, boolean series) {
        this.activity = activity;
        this.item = item;
        this.series = series;
    }

    @Override
    public void onClick(View v) {
        if (series) {
            final List<Season> seasons = item.getSeasons();
            if (seasons == null || seasons.isEmpty()) return;
            if (seasons.size() == 1) {
                openSeason(seasons.get(0));
                return;
            }
            String[] names = new String[seasons.size()];
            for (int i = 0; i < names.length; i++) {
                Season s = seasons.get(i);
                // A season with a null or empty title falls back to a label built from its number.
                // The names keep the list's order, so a dialog index maps straight back into
                // seasons.
                names[i] = s.getTitle() != null && !s.getTitle().isEmpty() ? s.getTitle() : "Сезон " + s.getNumber();
            }
            new AlertDialog.Builder(activity)
                    .setTitle("Выберите сезон")
                    .setItems(names, (dialog, which) -> openSeason(seasons.get(which)))
                    .show();
            return;
        }
        final List<Episode> parts = item.getVideos();
        if (parts == null || parts.isEmpty()) return;
        String[] names = new String[parts.size()];
        for (int i = 0; i < names.length; i++) {
            Episode e = parts.get(i);
            names[i] = e.getTitle() != null && !e.getTitle().isEmpty() ? e.getTitle() : "Часть " + e.getNumber();
        }
        new AlertDialog.Builder(activity)
                .setTitle("Выберите часть")
                .setItems(names, (dialog, which) -> {
                    Integer number = parts.get(which).getNumber();
                    // The part's own number is used when it has one. Otherwise its 1-based row is
                    // used, so the third row gives 3.
                    PlayerUtils.openPlayer(activity, item, 0, 0, number != null ? number : which + 1, true);
                })
                .show();
    }

    private void openSeason(Season season) {
        Intent intent = new Intent(activity, EpisodeActivity.class);
        // getId must be non-null here or intValue throws. A season with no number opens season 1.
        intent.putExtra("id", item.getId().intValue());
        intent.putExtra("season", season.getNumber() != null ? season.getNumber().intValue() : 1);
        // Request code 0 marks this launch when its result comes back to InfoActivity.
        activity.startActivityForResult(intent, 0);
    }
}
