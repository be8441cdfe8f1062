/*
 * Drives one animation target per instance, chosen by kind: each ValueAnimator tick redraws a time
 * bar, scrolls a ScrollView, advances a FocusGlintDrawable's clock or sets a
 * PixelExplosionImageView's progress. The target is held as Object and cast on every tick, so a
 * target that does not match its kind throws ClassCastException on the first tick, not at
 * construction.
 */
package app.callbacks;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ScrollView;

import com.google.android.exoplayer2.ui.DefaultTimeBar;

import app.ui3.FocusGlintDrawable;
import watch.kino.utility.PixelExplosionImageView;

public final class AnimatedValueListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public AnimatedValueListener(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        switch (kind) {
            case 0: {
                // The time bar scales its scrubber itself (the scale and seek bounds are private to
                // the library); this tick only redraws it.
                final DefaultTimeBar timeBar = (DefaultTimeBar)target;
                timeBar.invalidate();
                break;
            }
            case 1: {
                ((ScrollView)target).scrollTo(0, (int)valueAnimator.getAnimatedValue());
                break;
            }
            case 2: {
                final FocusGlintDrawable loadingSpinnerDrawable = (FocusGlintDrawable)target;
                loadingSpinnerDrawable.getClass();
                // Expects Float values, truncated to whole milliseconds: 1234.9f becomes elapsedMs
                // 1234.
                loadingSpinnerDrawable.elapsedMs = (long)(float)valueAnimator.getAnimatedValue();
                loadingSpinnerDrawable.invalidateSelf();
                final View view = loadingSpinnerDrawable.view;
                if (view != null) {
                    view.invalidate();
                    // getParent() returns a ViewParent that need not be a View, so the type is
                    // checked before the cast.
                    if (view.getParent() instanceof View) {
                        ((View)view.getParent()).invalidate();
                    }
                    break;
                }
                break;
            }
            default: {
                final PixelExplosionImageView pixelExplosionImageView = (PixelExplosionImageView)target;
                pixelExplosionImageView.getClass();
                pixelExplosionImageView.progress = (float)valueAnimator.getAnimatedValue();
                pixelExplosionImageView.invalidate();
                break;
            }
        }
    }
}
