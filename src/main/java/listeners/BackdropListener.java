/*
 * Links Glide's two outcomes through the shared itemRef.ready flag: success sets it, and failure
 * falls back to the server backdrop only while the flag is unset. Both callbacks return false, so
 * Glide still does its default handling of the target.
 */
package listeners;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import logging.Logger;
import watch.kino.activity.InfoActivity;
import watch.kino.model.MediaItem;

/**
 * Watches InfoActivity's backdrop load: once it is shown the card counts as having its backdrop;
 * when it fails the backdrop is asked from the server instead.
 */
public final class BackdropListener implements RequestListener<Drawable> {
    public final InfoActivity activity;
    public final String url;
    public final MediaItem item;

    public BackdropListener(InfoActivity activity, String url, MediaItem item) {
        this.activity = activity;
        this.url = url;
        this.item = item;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        Logger.debug("Backdrop failed - %s", url);
        // The fallback is skipped when the activity is finishing, when there is no item, or when a
        // backdrop is already shown.
        if (!activity.isFinishing() && activity.itemRef != null && !activity.itemRef.ready) {
            activity.loadRemoteBackdrop(item);
        }
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // InfoDetailsCallback reads this flag and skips loadBackdrop once it is set.
        if (activity.itemRef != null) activity.itemRef.ready = true;
        return false;
    }
}
