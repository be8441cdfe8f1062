/*
 * Looks up the views of one downloads-list row once, in the constructor, so binding code reads the
 * fields instead of searching the layout again. The row and its action button each get a
 * FocusAnimListener with its own argument.
 */
package app.ui2;

import listeners.FocusAnimListener;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import watch.kino.R;

/** A row of the downloads list. */
public final class DownloadViewHolder extends RecyclerView.ViewHolder {
    public final ImageView thumbnail;

    public final TextView title;

    public final TextView subtitle;

    public final ProgressBar progress;

    public final ImageButton actionButton;

    public DownloadViewHolder(View view) {
        super(view);
        this.thumbnail = view.findViewById(R.id.item_card_poster);
        this.title = view.findViewById(R.id.item_card_title);
        // The subtitle reads the item_card_year view. Each id must exist in the row layout, or the
        // listener call on actionButton below fails.
        this.subtitle = view.findViewById(R.id.item_card_year);
        this.progress = view.findViewById(R.id.item_card_progress);
        this.actionButton = view.findViewById(R.id.action_play);
        // Focus listeners for the row and for its action button.
        view.setOnFocusChangeListener(new FocusAnimListener(3));
        this.actionButton.setOnFocusChangeListener(new FocusAnimListener(4));
    }
}
