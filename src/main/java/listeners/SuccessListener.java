/*
 * A Glide listener for the poster load that InfoActivity uses as its backdrop. A failed load is
 * only logged with its model. A successful one sets itemRef.ready when the activity has an
 * itemRef.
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

/** Marks InfoActivity's backdrop as shown once the poster standing in for it has loaded. */
public final class SuccessListener implements RequestListener<Drawable> {
    public final InfoActivity activity;
    public final int kind;

    public SuccessListener(InfoActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        Logger.debug("Poster as backdrop failed - %s", model);
        // Returning false leaves the failure to Glide's own handling of the request.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        if (activity.itemRef != null) activity.itemRef.ready = true;
        // Returning false lets Glide still hand the drawable to its target; the listener only
        // records readiness.
        return false;
    }
}
