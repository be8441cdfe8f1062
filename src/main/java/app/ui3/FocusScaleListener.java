/*
 * Passes each focus change to AppUtils.setHighlightOverlay with the given radius and a fixed 2.5
 * stroke width, then to the optional wrapped listener.
 */
package app.ui3;

import android.view.View;

public final class FocusScaleListener implements View.OnFocusChangeListener {

    public final float radiusDp;

    public final float strokeWidthDp;

    public final View.OnFocusChangeListener delegate;

    public FocusScaleListener(float radiusDp, View.OnFocusChangeListener delegate) {
        this.radiusDp = radiusDp;
        // The stroke width is fixed; only the radius comes from the caller.
        strokeWidthDp = 2.5F;
        this.delegate = delegate;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        AppUtils.setHighlightOverlay(v, radiusDp, strokeWidthDp, hasFocus);
        if (delegate != null) {
            delegate.onFocusChange(v, hasFocus);
        }
    }
}
