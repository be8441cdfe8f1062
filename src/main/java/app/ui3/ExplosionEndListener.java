/*
 * Resets a pixel-explosion image view once its animation ends: it clears the animating flag and
 * the pixel data, drops the drawable, hides the view, then runs the optional end action.
 */
package app.ui3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import effects.EndAction;
import watch.kino.utility.PixelExplosionImageView;

public final class ExplosionEndListener extends AnimatorListenerAdapter {
    public final Runnable onEnd;
    public final PixelExplosionImageView view;

    public ExplosionEndListener(PixelExplosionImageView view, EndAction endAction) {
        this.view = view;
        this.onEnd = endAction;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        view.animating = false;
        view.pixels = null;
        view.setImageDrawable(null);
        view.setVisibility(View.INVISIBLE);
        // The end action runs only after the view has been fully reset, and is skipped when none
        // was given.
        if (onEnd != null) {
            onEnd.run();
        }

    }
}
