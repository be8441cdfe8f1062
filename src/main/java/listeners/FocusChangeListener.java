package listeners;

import android.view.View;

import watch.kino.activity.InfoActivity;

/**
 * Scales an InfoActivity view up while it has the focus; the description folds back to three
 * lines when the focus leaves it.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final InfoActivity activity;
    public final float scale;

    public FocusChangeListener(InfoActivity activity, float scale) {
        this.activity = activity;
        this.scale = scale;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus always returns to 1.0, whatever the scale; with 1.1 the view grows by 10%
        // while focused.
        float target = hasFocus ? scale : 1.0f;
        v.animate().scaleX(target).scaleY(target).setDuration(150L).start();
        // Only the description folds; other views just shrink back.
        if (!hasFocus && v == activity.descriptionText) {
            activity.collapseDescription();
        }
    }
}
