/*
 * Sorts touches into taps and non-taps. DOWN saves the start point and time, MOVE marks the
 * gesture as moved once either axis leaves touchSlop, and UP counts it as a tap only if it never
 * moved and was shorter than longPressTimeout. A tap calls performClick and then registerStatsTap.
 * Every event is consumed, so the view sees the whole gesture.
 */
package listeners;

import android.view.MotionEvent;
import android.view.View;

import watch.kino.activity.PlayerActivity;

/**
 * Touches on the statistics overlay: a short tap that stays within the touch slop counts towards
 * the triple tap that hides and pins it (PlayerActivity.registerStatsTap); long presses and drags
 * do not count.
 */
public final class StatsTouchListener implements View.OnTouchListener {
    public final PlayerActivity activity;
    public final long longPressTimeout;
    public final int touchSlop;

    private float downX;
    private float downY;
    private long downTime;
    /**
     * This flag is reset on each DOWN. Once set it stays set, so a finger that drifts out and back
     * inside the slop still cancels the tap.
     */
    private boolean moved;

    public StatsTouchListener(PlayerActivity activity, long longPressTimeout, int touchSlop) {
        this.activity = activity;
        this.longPressTimeout = longPressTimeout;
        this.touchSlop = touchSlop;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = event.getEventTime();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The time test is strict. With a 500 ms timeout, a release after 499 ms counts as
                // a tap, while one at 500 ms does not.
                if (!moved && event.getEventTime() - downTime < longPressTimeout) {
                    view.performClick();
                    PlayerActivity.registerStatsTap(activity);
                }
                return true;
            default:
                return true;
        }
    }
}
