/*
 * Shows a string array as single-line list rows and adds a check icon at the end of each row whose
 * flag in the parallel checked array is true. The adapter holds the array by reference, so changes
 * to it appear when rows are next redrawn.
 */
package app.ui3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import watch.kino.R;

public final class CheckedListAdapter extends ArrayAdapter {

    public final boolean[] checked;

    public CheckedListAdapter(Context context, String[] items, boolean[] checked) {
        super(context, android.R.layout.simple_list_item_1, items);
        this.checked = checked;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        // checked must be at least as long as items; a shorter array throws
        // ArrayIndexOutOfBoundsException here.
        boolean isChecked = this.checked[position];
        // Resource id 0 means no drawable, which also clears an icon left on a recycled row.
        int drawable = isChecked ? R.drawable.ic_check : 0;
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
        // Converts 8 dp to pixels; at density 2.0 the padding is 16 px.
        textView.setCompoundDrawablePadding((int) (8 * textView.getResources().getDisplayMetrics().density));
        return textView;
    }
}
