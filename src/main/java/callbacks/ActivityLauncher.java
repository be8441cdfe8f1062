package callbacks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import api.model.History;
import api.model.Item;
import api.model.Media;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import watch.kino.activity.InfoActivity;

/**
 * Opens a screen for a history entry (kind 15): the item's card, told it comes from the history and
 * which episode (sNeN) or part (pN) was watched, in the path form the card reads
 * (item/view/{id}/{where}).
 */
public final class ActivityLauncher implements Function1<History, Unit> {
	public final Activity activity;
	public final int kind;

	public ActivityLauncher(Activity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public Unit invoke(History history) {
		Item item = history.getItem();
		// Other kinds, entries without an item, and a closing screen open nothing.
		if (kind != 15 || item == null || activity.isFinishing()) return Unit.INSTANCE;
		Media media = history.getMedia();
		// The path is relative and has no scheme or host, e.g. item/view/123.
		Uri.Builder path = new Uri.Builder().appendPath("item").appendPath("view").appendPath(String.valueOf(item.getId()));
		if (media != null) {
			// Season 2, episode 5 gives "s2e5". A season number of 0 or less gives the part form,
			// e.g. "p5".
			path.appendPath(media.getSnumber() > 0 ? "s" + media.getSnumber() + "e" + media.getNumber() : "p" + media.getNumber());
		}
		// Request code 0; the card's result comes back to this activity.
		activity.startActivityForResult(new Intent(activity, InfoActivity.class)
				.putExtra("action", "history")
				.setData(path.build()), 0);
		return Unit.INSTANCE;
	}
}
