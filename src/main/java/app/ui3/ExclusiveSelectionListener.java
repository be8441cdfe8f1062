/*
 * Keeps one row enlarged as the adapter's selection moves, tracking that row in the first slot of
 * the array so the previous row can be restored.
 */
package app.ui3;

import android.view.View;
import android.widget.AdapterView;

public final class ExclusiveSelectionListener implements AdapterView.OnItemSelectedListener {

    public final View[] selectedHolder;
    public final AdapterView.OnItemSelectedListener delegate;

    public ExclusiveSelectionListener(View[] selectedHolder,
                                      AdapterView.OnItemSelectedListener delegate) {
        this.selectedHolder = selectedHolder;
        this.delegate = delegate;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        View[] holder = selectedHolder;
        // Reselecting the same view skips the shrink, so only the scale-up runs; a null view
        // shrinks the previous row but leaves it recorded.
        if (holder[0] != null && holder[0] != view) {
            AppUtils.animateFocusScale(holder[0], false);
        }
        if (view != null) {
            AppUtils.animateFocusScale(view, true);
            holder[0] = view;
        }
        if (delegate != null) {
            delegate.onItemSelected(parent, view, position, id);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        View[] holder = selectedHolder;
        // Clearing the slot lets the next selection start with nothing to shrink.
        if (holder[0] != null) {
            AppUtils.animateFocusScale(holder[0], false);
            holder[0] = null;
        }
        if (delegate != null) {
            delegate.onNothingSelected(parent);
        }
    }
}
