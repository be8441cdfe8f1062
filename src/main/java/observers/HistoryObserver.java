/*
 * Sums the new-episode counts of the items in each watch-history emission and writes the total
 * into the title of the drawer's watched entry, coloured after the base title; errors are only
 * logged. The target given to the constructor is cast to RootActivity on every onNext, so it must
 * be that activity.
 */
package observers;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import logging.Logger;

import watch.kino.R;
import watch.kino.activity.RootActivity;
import watch.kino.model.MediaItem;
import watch.kino.model.WatchHistory;

/**
 * The subscribed series of v1/watching (kind 24, RootActivity): the count of their new episodes is
 * shown in red after the "I'm watching" drawer entry.
 */
public final class HistoryObserver implements Observer<WatchHistory> {
	public final Object target;
	public final int kind;

	public HistoryObserver(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	@Override
	public void onSubscribe(Disposable d) {
	}

	@Override
	public void onNext(WatchHistory history) {
		RootActivity activity = (RootActivity) target;
		NavigationView nv = activity.navigationView;
		// Drops the emission when there is no data or the drawer is not ready yet, and the title
		// stays as it was.
		if (history == null || history.getItems() == null || nv == null) return;
		MenuItem item = nv.getMenu().findItem(R.id.nav_watched);
		if (item == null) return;
		// Items with a null count add nothing: counts 2, null and 3 give 5, shown as the title
		// plus " (5)".
		int totalNews = 0;
		for (MediaItem mediaItem : history.getItems()) {
			if (mediaItem.getNewCount() != null) totalNews += mediaItem.getNewCount();
		}
		String title = activity.getResources().getString(R.string.nav_casts_btn_tiltle);
		if (totalNews > 0) {
			String countNew = " (" + totalNews + ")";
			SpannableString text = new SpannableString(title + countNew);
			text.setSpan(new ForegroundColorSpan(0xffff4d4d), title.length(), title.length() + countNew.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			item.setTitle(text);
		} else {
			item.setTitle(title);
		}
	}

	@Override
	public void onError(Throwable e) {
		Logger.warn(e, "get history failed");
	}

	@Override
	public void onComplete() {
	}
}
