/*
 * Caches the poster, title and rating views of one recycled card.
 */
package app.search.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class MovieCardHolder {
	public ImageView posterView;
	public TextView titleView;
	public TextView ratingView;
}
