package listeners;

import android.view.View;

import app.ui3.ItemDetailsCallback;
import app.ui3.PlayerUtils;
import watch.kino.App;
import watch.kino.activity.InfoActivity;
import watch.kino.model.MediaItem;

/**
 * Click handler for InfoActivity's rows and icons, selected by {@code kind}:
 * <ul>
 *   <li>0 — cast row: search by one of the actors (a chooser when there are several).</li>
 *   <li>1 — the back view: same as the Back key.</li>
 *   <li>2 — download icon: loads the details and starts the download flow.</li>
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
        if (activity.playerState == null) return;
        MediaItem item = (MediaItem) activity.playerState.value;
        switch (kind) {
            case 0:
                if (item.getCast() != null) activity.openSearch("Актёра", "actor", item.getCast());
                return;
            case 1:
                activity.onBackPressed();
                return;
            case 2:
                activity.loadingIndicator.smoothToShow();
                App.api().getItemDetails(item.getId()).enqueue(new ItemDetailsCallback(System.currentTimeMillis(), activity, App.getSettings(), item));
                return;
            case 3:
                if (activity.descriptionExpanded) activity.collapseDescription();
                else activity.expandDescription();
                return;
            case 4: {
                long now = System.currentTimeMillis();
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
            default:
                if (item.getDirector() != null) activity.openSearch("Режиссёра", "director", item.getDirector());
        }
    }
}
