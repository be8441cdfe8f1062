package app.ui3;

import android.view.View;

public final class FocusScaleListener implements View.OnFocusChangeListener {

    public final float focusElevation;

    public final float highlightFactor;

    public final View.OnFocusChangeListener delegate;

    public FocusScaleListener(float focusElevation, View.OnFocusChangeListener delegate) {
        this.focusElevation = focusElevation;
        highlightFactor = 2.5F;
        this.delegate = delegate;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        AppUtils.setHighlightOverlay(v, focusElevation, highlightFactor, hasFocus);
        if (delegate != null) {
            delegate.onFocusChange(v, hasFocus);
        }
    }
}
