/*
 * Caches an episode card's still image, watched badge, title and divider, so recycled rows skip
 * view lookups.
 */
package app.search.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import watch.kino.utility.PixabayImageView;

public final class PixabayCardHolder {
	public PixabayImageView imageView;
	public ImageView badgeView;
	public TextView titleView;
	public View divider;
}
