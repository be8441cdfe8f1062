/*
 * Maps a spinner position onto the modes array. It writes that position to history_sorting_pos,
 * stores the mode in the history model and reloads the history with it.
 */
package listeners;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import watch.kino.activity.ISeeActivity;

/** ISeeActivity's order spinner: keeps the choice in the preferences and reloads in that order. */
public final class SortSelectedListener implements AdapterView.OnItemSelectedListener {
    public final ISeeActivity activity;
    public final String[] modes;
    public final SharedPreferences prefs;
    public final int kind;

    public SortSelectedListener(ISeeActivity activity, String[] modes, SharedPreferences prefs, int kind) {
        this.activity = activity;
        this.modes = modes;
        this.prefs = prefs;
        this.kind = kind;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside modes are ignored, so a spinner with more rows than modes cannot index
        // past the array.
        if (position < 0 || position >= modes.length) return;
        // apply writes asynchronously; the reload below does not wait for the write to finish.
        prefs.edit().putInt("history_sorting_pos", position).apply();
        activity.historyModel.setSortMode(modes[position]);
        activity.loadHistory(modes[position]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
