/*
 * Receives one Rx result and handles it according to kind. Kind 0 casts the result to
 * StatusResponse and only logs it with the time taken. Any other kind casts it to CollectionList,
 * collects the non-empty titles and shows them joined by commas in the activity's collections row,
 * which is hidden when there are none. Errors are only logged; subscribe and complete do nothing.
 */
package listeners;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import logging.Logger;
import watch.kino.activity.InfoActivity;
import watch.kino.model.CollectionInfo;
import watch.kino.model.CollectionList;
import watch.kino.model.StatusResponse;

/**
 * InfoActivity's answers from the extra API, selected by {@code kind}: 0 — the notification
 * status of the item (logged); 1 — the collections the item is in, shown in their row.
 */
public final class StatusCallback implements Observer<Object> {
    public final InfoActivity activity;
    public final long startTime;
    public final int kind;

    public StatusCallback(InfoActivity activity, long startTime, int kind) {
        this.activity = activity;
        this.startTime = startTime;
        this.kind = kind;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object result) {
        // The time is measured from the startTime given to the constructor and is used only in the
        // log lines.
        long ms = System.currentTimeMillis() - startTime;
        if (kind == 0) {
            StatusResponse status = (StatusResponse) result;
            Logger.debug("notification status: %s in %s ms", status != null ? status.getStatus() : null, ms);
            return;
        }
        // Every kind other than 0 takes this path, so the result must be a CollectionList, or the
        // cast throws.
        CollectionList list = (CollectionList) result;
        ArrayList<String> titles = new ArrayList<>();
        if (list != null && list.getItems() != null) {
            for (CollectionInfo c : list.getItems()) {
                if (!TextUtils.isEmpty(c.getTitle())) titles.add(c.getTitle());
            }
        }
        Logger.debug("in collections: %s in %s ms", titles.size(), ms);
        // The log line above is written in every case. The views are touched only while the
        // activity is not finishing and its row exists.
        if (activity.isFinishing() || activity.collectionsRow == null) return;
        // For example, titles A and B show the row with "A, B". No titles hide the row and set
        // empty text.
        activity.collectionsRow.setVisibility(titles.isEmpty() ? View.GONE : View.VISIBLE);
        activity.collectionsText.setText(TextUtils.join(", ", titles));
        activity.updateFocusTransitions();
    }

    @Override
    public void onError(Throwable e) {
        Logger.debug("status %s error: %s", kind, e.getLocalizedMessage());
    }

    @Override
    public void onComplete() {
    }
}
