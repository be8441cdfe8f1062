package runnables;

import android.view.View;

import watch.kino.activity.ISeeActivity;

/**
 * Posted once ISeeActivity's toolbar is laid out: the focus goes to the grid when it has cells,
 * else to the order spinner.
 */
public final class ToolbarFocusTask implements Runnable {
    public final ISeeActivity activity;
    public final int kind;

    public ToolbarFocusTask(ISeeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The post can run after the activity started finishing or lost its binding.
        if (activity.isFinishing() || activity.binding == null) return;
        if (activity.binding.grid.getCount() > 0) {
            activity.binding.grid.requestFocus();
        } else if (!ISeeActivity.focusIfVisible(activity.binding.spinner)) {
            View v = activity.binding.toolbar;
            v.requestFocus();
        }
    }
}
