/*
 * Each chooser gets its own list of names and its own extra key. The picked index selects a name,
 * and that name is passed to SearchActivity under the key.
 */
package listeners;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;

import watch.kino.activity.InfoActivity;
import watch.kino.activity.SearchActivity;

/** Opens the search for the name picked in InfoActivity's director/actor chooser. */
public final class ChoiceListener implements DialogInterface.OnClickListener {
    public final InfoActivity activity;
    public final String key;
    public final ArrayList<String> items;

    public ChoiceListener(InfoActivity activity, String key, ArrayList<String> items) {
        this.activity = activity;
        this.key = key;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any index outside the list is ignored, and that includes the negative ids Android uses
        // for dialog buttons.
        if (which < 0 || which >= items.size()) return;
        activity.startActivity(new Intent(activity, SearchActivity.class).putExtra(key, items.get(which)));
    }
}
