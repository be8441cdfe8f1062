/*
 * When a touch lands on an unfocused view, the listener gives it focus and clicks it right away,
 * then swallows the rest of that gesture. The shared pressed flag stays true from that ACTION_DOWN
 * until ACTION_UP or ACTION_CANCEL.
 */
package app.ui3;

import android.view.MotionEvent;
import android.view.View;

public final class FocusTouchListener implements View.OnTouchListener {

    public final boolean[] pressed;

    public FocusTouchListener(boolean[] pressed) {
        this.pressed = pressed;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        final boolean result;
        // A touch on a view that already has focus skips this branch and returns false, leaving
        // normal click handling to the view.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !view.hasFocus()) {
            view.requestFocus();
            pressed[0] = true;
            // The click fires on touch down, so the later events of the gesture are consumed below
            // to avoid a second click on release.
            view.performClick();
            result = true;
        } else if (pressed[0]) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                pressed[0] = false;
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }
}
