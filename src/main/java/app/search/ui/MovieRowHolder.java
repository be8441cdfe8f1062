/*
 * Plain holder for a row's poster, title and rating views.
 */
package app.search.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class MovieRowHolder {
	public ImageView posterView;
	public TextView titleView;
	public TextView ratingView;
}
