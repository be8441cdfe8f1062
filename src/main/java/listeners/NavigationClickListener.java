package listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import observers.SimilarItemsObserver;
import logging.Logger;
import watch.kino.activity.FilterActivity;
import watch.kino.activity.InfoActivity;
import watch.kino.activity.RootActivity;

/**
 * Click listener selected by {@code kind}:
 * <ul>
 *   <li>0 — opens InfoActivity for the clicked view's id ({@code video_id}).</li>
 *   <li>others — open {@link FilterActivity} for RootActivity's current type.</li>
 * </ul>
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final int kind;

    /**
     * For kind 0 it must be a SimilarItemsObserver whose activity is an InfoActivity; otherwise a
     * RootActivity. Any other type throws ClassCastException.
     */
    public final Object target;

    public NavigationClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                SimilarItemsObserver observer = (SimilarItemsObserver) target;

                // The clicked view's id is used as the video id, so items must have their view id
                // set to the video id.
                int itemId = v.getId();
                Logger.debug("click id = %s", itemId);

                InfoActivity activity = (InfoActivity) observer.activity;
                Intent intent = new Intent(activity, InfoActivity.class);
                Bundle data = new Bundle();
                data.putInt("video_id", itemId);
                intent.putExtras(data);
                // Opens a new InfoActivity on top of the current one with request code 0.
                activity.startActivityForResult(intent, 0);
                return;
            }
            default: {
                RootActivity activity = (RootActivity) target;
                Intent intent = new Intent(activity.getBaseContext(), FilterActivity.class);
                Bundle data = new Bundle();
                // FilterActivity receives the root's current typeId and is started with request
                // code 1.
                data.putInt("current_type_id", activity.typeId);
                intent.putExtras(data);
                activity.startActivityForResult(intent, 1);
            }
        }
    }
}
