/*
 * Scales up the list's selected row while the list has focus and restores it when focus leaves,
 * remembering the enlarged row in the first slot of the array. The same array can be handed to
 * ExclusiveSelectionListener so that both update one record.
 */
package app.ui3;

import android.view.View;
import android.widget.AbsListView;

public final class ExclusiveFocusListener implements View.OnFocusChangeListener {

    public final View[] selectedHolder;
    public final AbsListView listView;
    public final View.OnFocusChangeListener delegate;

    public ExclusiveFocusListener(View[] selectedHolder, AbsListView listView,
                                  View.OnFocusChangeListener delegate) {
        this.selectedHolder = selectedHolder;
        this.listView = listView;
        this.delegate = delegate;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        View[] holder = selectedHolder;
        if (!hasFocus && holder[0] != null) {
            AppUtils.animateFocusScale(holder[0], false);
            holder[0] = null;
        } else if (hasFocus) {
            View current = listView.getSelectedView();
            if (current != null) {
                AppUtils.animateFocusScale(current, true);
                holder[0] = current;
            }
        }
        // The wrapped listener, if any, runs after the highlight change on every call.
        if (delegate != null) {
            delegate.onFocusChange(v, hasFocus);
        }
    }
}
