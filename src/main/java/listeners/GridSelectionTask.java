package listeners;

import watch.kino.activity.ISeeActivity;

/** Applies a grid selection again once the grid has laid out its cells. */
public final class GridSelectionTask implements Runnable {
    public final int position;
    public final int kind;
    public final ISeeActivity activity;

    public GridSelectionTask(int position, int kind, ISeeActivity activity) {
        this.position = position;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The task can run after the binding or grid is gone, and then it does nothing.
        if (activity.binding == null || activity.binding.grid == null) return;
        activity.binding.grid.setSelection(position);
    }
}
