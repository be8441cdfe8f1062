/*
 * Handles D-pad key-downs on a card owned by a SimilarItemsObserver, whose activity must be an
 * InfoActivity that supplies the views for upward focus.
 */
package listeners;

import android.view.KeyEvent;
import android.view.View;

import observers.SimilarItemsObserver;
import watch.kino.activity.InfoActivity;

/**
 * Key listener for InfoActivity rows: on DPAD_UP moves focus to the first
 * visible upper view; swallows DPAD_RIGHT when {@code lastCard} is set and
 * DPAD_LEFT when {@code index} is 0.
 */
public final class DpadKeyListener implements View.OnKeyListener {
    public final SimilarItemsObserver holder;
    /**
     * When true, DPAD_RIGHT is consumed so focus cannot move past this card.
     */
    public final boolean lastCard;
    /**
     * An index of 0 makes DPAD_LEFT consumed, keeping focus from leaving the first card.
     */
    public final int index;

    public DpadKeyListener(SimilarItemsObserver holder, boolean lastCard, int index) {
        this.holder = holder;
        this.lastCard = lastCard;
        this.index = index;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        SimilarItemsObserver observer = this.holder;
        // Only key-down events act; key-ups always return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                InfoActivity activity = (InfoActivity) observer.activity;
                // upFocusTarget is tried first and upFocusFallback second, each only when non-null
                // and visible. If neither qualifies, DPAD_UP is not consumed and default focus
                // search runs.
                if (activity.upFocusTarget != null && activity.upFocusTarget.getVisibility() == View.VISIBLE) {
                    activity.upFocusTarget.setFocusable(true);
                    // The view is made focusable for keys but not in touch mode before focus is
                    // requested, and onKey returns whether requestFocus succeeded.
                    activity.upFocusTarget.setFocusableInTouchMode(false);
                    return activity.upFocusTarget.requestFocus();
                } else if (activity.upFocusFallback != null && activity.upFocusFallback.getVisibility() == View.VISIBLE) {
                    activity.upFocusFallback.setFocusable(true);
                    activity.upFocusFallback.setFocusableInTouchMode(false);
                    return activity.upFocusFallback.requestFocus();
                }
            }
            if (lastCard && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) return true;
            if (index == 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) return true;
        }
        return false;
    }
}
