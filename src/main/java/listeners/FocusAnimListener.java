/*
 * Applies a focus effect to a view, with the effect chosen by the kind fixed at construction: a
 * highlight overlay from setHighlightOverlay, a centred scale-and-lift animation, or both. Gaining
 * focus sets the elevation to 8 and scales the view up over 180 ms. Losing focus animates the
 * scale and translationZ back and then runs a FocusEndAction with a variant number.
 */
package listeners;

import static app.ui3.AppUtils.animateFocusScale;
import static app.ui3.AppUtils.setHighlightOverlay;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import watch.kino.R;

/**
 * Focus listener that highlights a view and, for some variants, scales it up
 * while focused; {@code kind} picks the variant.
 */
public final class FocusAnimListener implements View.OnFocusChangeListener {
    public final int kind;

    public FocusAnimListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Kinds 0 and 2 scale to 1.08 with overlay values 12 and 3. Kind 0 also sets activated and
        // updates the focus_bg child, while kind 2 only sets the view selected. Kind 1 delegates
        // to animateFocusScale, kinds 3 and 4 apply only an overlay, and any other kind scales to
        // 1.03 with no overlay.
        switch (kind) {
            case 0:
                view.setSelected(hasFocus);
                view.setActivated(hasFocus);
                View bgView = view.findViewById(R.id.focus_bg);
                if (bgView != null) {
                    bgView.setSelected(hasFocus);
                    bgView.setActivated(hasFocus);
                }
                // The overlay goes on the focus_bg child when the layout has one, and on the view
                // itself otherwise.
                setHighlightOverlay(bgView == null ? view : bgView, 12f, 3f, hasFocus);
                // The pivot is set to the view's centre so the scale grows evenly on every side;
                // width and height are read at the time of the event.
                view.setPivotX(view.getWidth() / 2f);
                view.setPivotY(view.getHeight() / 2f);
                // Any running animation is stopped before the one for the new focus state starts.
                view.animate().cancel();
                if (hasFocus) {
                    // The elevation is set only on gaining focus; on losing focus only scale and
                    // translationZ are animated back, and the end action runs after the 180 ms
                    // shrink.
                    view.setElevation(8f);
                    view.animate().scaleX(1.08f).scaleY(1.08f).translationZ(8f).setDuration(180L).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                } else {
                    view.animate().scaleX(1f).scaleY(1f).translationZ(0f).setDuration(180L).setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(new FocusEndAction(view, 1)).start();
                }
                return;
            case 1:
                animateFocusScale(view, hasFocus);
                return;
            case 2:
                view.setSelected(hasFocus);
                View bgView2 = view.findViewById(R.id.focus_bg);
                setHighlightOverlay(bgView2 == null ? view : bgView2, 12f, 3f, hasFocus);
                view.setPivotX(view.getWidth() / 2f);
                view.setPivotY(view.getHeight() / 2f);
                view.animate().cancel();
                if (hasFocus) {
                    view.setElevation(8f);
                    view.animate().scaleX(1.08f).scaleY(1.08f).translationZ(8f).setDuration(180L).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                } else {
                    view.animate().scaleX(1f).scaleY(1f).translationZ(0f).setDuration(180L).setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(new FocusEndAction(view, 3)).start();
                }
                return;
            case 3:
                setHighlightOverlay(view, 8f, 2f, hasFocus);
                return;
            case 4:
                setHighlightOverlay(view, 20f, 2f, hasFocus);
                return;
            default:
                view.setPivotX(view.getWidth() / 2f);
                view.setPivotY(view.getHeight() / 2f);
                view.animate().cancel();
                if (hasFocus) {
                    view.setElevation(8f);
                    view.animate().scaleX(1.03f).scaleY(1.03f).translationZ(8f).setDuration(180L).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                } else {
                    view.animate().scaleX(1f).scaleY(1f).translationZ(0f).setDuration(180L).setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(new FocusEndAction(view, 4)).start();
                }
                return;
        }
    }
}
