package listeners;

import android.view.View;
import android.widget.AdapterView;

import watch.kino.activity.ISeeActivity;

/** Remembers the grid cell that has the selection, so focus comes back to it from the header. */
public final class GridFocusListener implements AdapterView.OnItemSelectedListener {
    public final ISeeActivity activity;
    public final int kind;

    public GridFocusListener(ISeeActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Negative positions such as -1 are skipped, so the last real cell stays remembered.
        if (position >= 0) activity.selectedPosition = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
