package app.search.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View cache of a catalogue card, kept in the card's tag.
 */
public final class MovieListHolder {
	public View container;
	public ImageView poster;
	public TextView titleView;
	public TextView yearView;
	public TextView newEpisodesBadge;
}
