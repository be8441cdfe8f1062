/*
 * Feeds a list of media cards. Each card shows a rounded poster, a two-line title, a line with the
 * year and the IMDB and Kinopoisk ratings, and, for series, a badge with the number of new
 * episodes. Settings read once in the constructor decide whether poster URLs are rewritten to the
 * API host; if that load fails, the unmodified URL is tried instead. getView inflates a view and
 * tags it with a MovieListHolder only when no recycled view is given. On every call it then clears
 * leftover focus effects from unfocused cards before binding the item's data. setTwoLineText is
 * public and static, so other code can format titles the same way.
 */
package app.search.ui;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import listeners.FocusAnimListener;

import runnables.TextSetter;

import app.ui3.AppUtils;
import app.ui3.FocusGlintDrawable;
import app.ui3.PlayerUtils;
import app.ui3.RatingResolver;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import java.math.BigDecimal;
import java.util.List;

import watch.kino.R;
import watch.kino.model.MediaItem;
import watch.kino.model.StringPair;

public final class MovieListAdapter extends BaseAdapter {

	public final Context context;
	public final LayoutInflater inflater;
	/**
	 * True only when the proxy_images setting is exactly "yes"; a missing setting falls back to
	 * "no" and turns proxying off.
	 */
	public final boolean proxyImages;
	public final String imageBaseUrl;
	public final int cornerRadius;

	/**
	 * getCount and getView read this list live, so after it is replaced or changed,
	 * notifyDataSetChanged is needed before the list redraws.
	 */
	public List items;

	public MovieListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		this.proxyImages = settings.getString("proxy_images", "no").equals("yes");
		this.imageBaseUrl = AppUtils.getApiDomain();

		float density = context.getResources().getDisplayMetrics().density;
		// Corner radius in pixels for the poster transform: 12dp scaled by screen density, e.g. 12
		// × 2.0 = 24 px, or round(12 × 1.5) = 18 px.
		this.cornerRadius = Math.round(12 * density);

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not stay stable when the list contents change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;

		if (convertView == null) {
			v = inflater.inflate(R.layout.movie_card, parent, false);

			// The holder is built only for freshly inflated views; recycled views already carry
			// theirs in the view tag, which the binding code below reads back.
			MovieListHolder holder = new MovieListHolder();

			holder.container = v.findViewById(R.id.content);
			holder.container.setClipToOutline(true);
			holder.container.setOutlineProvider(
					new CardOutlineProvider(this, 0));

			holder.poster = v.findViewById(R.id.poster);
			holder.poster.setClipToOutline(true);
			holder.poster.setOutlineProvider(
					new CardOutlineProvider(this, 1));

			holder.titleView =  v.findViewById(R.id.title);
			holder.yearView = v.findViewById(R.id.year);
			holder.newEpisodesBadge = v.findViewById(R.id.new_count);
			TextView genreBadge = v.findViewById(R.id.genre_badge);

			v.setOnFocusChangeListener(new FocusAnimListener(2));

			v.setTag(holder);
		} else {
			v = convertView;
		}

		// A recycled view may still carry the focus animation state
		if (!v.isFocused()) {
			// The glint overlay is stored on the content view, or on the root when that id is
			// missing, and is found again through the loading_drawable_id tag.
			View animTargetView = v.findViewById(R.id.content);
			if (animTargetView == null) animTargetView = v;

			Object overlay = animTargetView.getTag(R.id.loading_drawable_id);
			if (overlay instanceof Drawable) {
				if (overlay instanceof FocusGlintDrawable) {
					((FocusGlintDrawable) overlay).stopAnimation();
				}
				// Removing the overlay before clearing the tag keeps a recycled card from showing
				// a stale glint.
				animTargetView.getOverlay().remove((Drawable) overlay);
				animTargetView.setTag(R.id.loading_drawable_id, null);
				animTargetView.invalidate();
			}

			// Cancelling the animator before resetting stops a running focus animation from
			// overwriting the restored scale and elevation.
			v.animate().cancel();
			v.setScaleX(1f);
			v.setScaleY(1f);
			v.setTranslationZ(0);
			v.setElevation(0);

		}

		MediaItem item = (MediaItem) items.get(position);

		String type = item.getType();
		ImageView poster = ((MovieListHolder) v.getTag()).poster;
		// Cards whose layout has no poster view only get an empty title.
		if (poster != null) {
			Double rating = RatingResolver.resolveRating(item);
			StringPair titleParts = PlayerUtils.getTitleParts(item);
			String title = titleParts.first;

			// A missing year, or one of 1900 or earlier, gives an empty string, so the line then
			// starts with the rating parts.
			String year = item.getYear() != null && item.getYear() > 1900 ? Integer.toString(item.getYear()) : "";

			String imdb = rating > 1 ? " IMDB: " + rating : "";

			// The Kinopoisk rating is rounded half-up to one decimal, e.g. 7.46 becomes " КП:
			// 7.5". Ratings of 1 or less are left out, as with IMDB, so a full line reads "2014
			// IMDB: 7.8 КП: 7.5".
			String kp = item.getKinopoiskRating() != null && item.getKinopoiskRating() > 1 ?
					" КП: " + (new BigDecimal(item.getKinopoiskRating())).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() : "";

			setTwoLineText(((MovieListHolder) v.getTag()).titleView, title);
			((MovieListHolder) v.getTag()).yearView.setText(year + imdb + kp);

			TextView newEpisodesBadge = ((MovieListHolder) v.getTag()).newEpisodesBadge;
			// The badge shows only for series with a positive new-episode count; INVISIBLE keeps
			// its space, so the card layout does not shift between items.
			if (type != null && item.getNewCount() != null && item.getNewCount() > 0 && PlayerUtils.isSeries(item)) {
				newEpisodesBadge.setVisibility(View.VISIBLE);
				newEpisodesBadge.setText(Integer.toString(item.getNewCount()));
			} else {
				newEpisodesBadge.setVisibility(View.INVISIBLE);
			}

			if (item.getPosters() != null && !TextUtils.isEmpty(item.getPosters().getUrl())) {

				String targetUrl = item.getPosters().getUrl();

				// With proxying on, the URL's host is swapped for the API domain; the unmodified
				// targetUrl serves as the error fallback in the request below.
				String url = proxyImages ? AppUtils.replaceHost(targetUrl, imageBaseUrl) : targetUrl;

				// Falls back to the direct URL when the proxied one fails
				Glide.with(context)
						.load(url)
						.placeholder(R.drawable.poster_placeholder)
						.dontAnimate()
						.transform(new CenterCrop(), new RoundedCorners(cornerRadius))
						.error(Glide.with(context).load(targetUrl)
								.placeholder(R.drawable.poster_placeholder)
								.dontAnimate()
								.transform(new CenterCrop(), new RoundedCorners(cornerRadius))
								)
						.into(poster);

			} else {
				// Clearing cancels any pending request on this recycled ImageView, so a poster
				// from an earlier item cannot arrive after the placeholder is set.
				Glide.with(context).clear(poster);
				poster.setImageResource(R.drawable.poster_placeholder);
			}

		} else {
			setTwoLineText(((MovieListHolder) v.getTag()).titleView, "");
		}

		return v;
	}

	/**
	 * Forces exactly two lines ending in an ellipsis and turns off marquee scrolling. It sets the
	 * text at once, then posts a TextSetter to run on the view's message queue after the current
	 * pass. A null view is ignored.
	 */
	public static void setTwoLineText(TextView tv, CharSequence text) {

		if (tv == null) {
			return;
		}

		tv.setMinLines(2);
		tv.setMaxLines(2);
		tv.setEllipsize(TextUtils.TruncateAt.END);

		tv.setMarqueeRepeatLimit(0);
		tv.setSelected(false);

		tv.setText(text);

		tv.post(new TextSetter(13, tv, text));
	}

}
