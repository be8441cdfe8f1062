/*
 * Adapts one of two data sources, chosen by which constructor is used: a list of channels shown as
 * logo cards, or the videos of a single media item shown as episode cards. The mode field set
 * there drives every override, so count, item lookup and view binding all read the same source.
 * Each view branch inflates its own layout and holder only when no recycled view is given, then
 * rebinds text, badges and images. Watched episodes are dimmed and marked with a badge and a
 * divider.
 */
package app.search.ui;

import app.ui.CountryFlag;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.List;

import watch.kino.R;
import watch.kino.model.Channel;
import watch.kino.model.Episode;
import watch.kino.model.MediaItem;

public final class ResultsAdapter extends BaseAdapter {
	/**
	 * 0 for a channel list, 1 for a media item's videos; any value other than 0 takes the episode
	 * path in every switch.
	 */
	public final int mode;
	public final Object data;
	public final Context context;
	public final LayoutInflater inflater;

	public ResultsAdapter(Context context, List data) {
		mode = 0;
		this.data = data;
		this.context = context;
		this.inflater = LayoutInflater.from(context);

	}

	public ResultsAdapter(Context context, MediaItem item) {
		mode = 1;
		// A null item is replaced by an empty MediaItem, so data is never null in episode mode.
		this.data = item == null ? new MediaItem() : item;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		switch (mode) {
			case 0 : return ((List)data).size();
			default : return ((MediaItem)data).getVideos().size();
		}
	}

	@Override
	public Object getItem(int position) {
		switch (mode) {
			case 0 : return ((List)data).get(position);
			default : return ((MediaItem)data).getVideos().get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		switch (mode) {
			case 0: return position;
			default: return position;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		switch (mode) {
			case 0 :

				MovieCardHolder holder;
				View view = convertView;

				if (view == null) {
					view = inflater.inflate(R.layout.movie_poster_card, parent, false);
					holder = new MovieCardHolder();
					holder.posterView = view.findViewById(R.id.poster);
					holder.titleView =  view.findViewById(R.id.title);
					TextView yearView = view.findViewById(R.id.year);
					holder.ratingView = view.findViewById(R.id.new_count);

					view.setTag(holder);
				} else {
					holder = (MovieCardHolder) view.getTag();
				}

				// Channel mode relies on data holding Channel objects.
				Channel channel = ((List<Channel>)data).get(position);

				ImageView logo = holder.posterView;

				if (logo != null) {

					// Clearing the Glide request and the drawable first keeps a recycled card from
					// showing the previous channel's logo, including when this channel has no
					// logo.
					Glide.with(context).clear(logo);
					logo.setImageDrawable(null);

					if (holder.titleView != null) {
						holder.titleView.setText(channel.getTitle());
					}

					if (holder.ratingView != null) {
						// The poster layout's count badge is reused here and hidden for channels.
						holder.ratingView.setVisibility(View.GONE);
					}

					if (channel.getLogo() != null
							&& !TextUtils.isEmpty(channel.getLogo().getUrl())) {

						// Logos are loaded at a fixed 150x100 dp
						int targetWidth;
						int targetHeight;

						// For example, with density 2.0 the logo is requested at 300 × 200 px; the
						// corner radius of 12 below is in pixels, not dp.
						float density = context.getResources().getDisplayMetrics().density;
						targetHeight = Math.round(100 * density); // 100dp converted to pixels
						targetWidth = Math.round(150 * density); // 150dp converted to pixels

						String targetUrl = channel.getLogo().getUrl();

						Glide.with(context)
								.load(targetUrl)
								.override(targetWidth, targetHeight) // Target size
								.transform(new CenterCrop(), new RoundedCorners(12))
								.into(holder.posterView);

					}

				} else {
					if (holder.titleView != null) {
						holder.titleView.setText("");
					}

				}

				return view;

			default:

				PixabayCardHolder episodeHolder;
				View episodeView = convertView;

				if (episodeView == null) {
					episodeView = inflater.inflate(R.layout.pixabay_episode_card, parent, false);
					episodeHolder = new PixabayCardHolder();
					episodeHolder.imageView = episodeView.findViewById(R.id.poster);
					episodeHolder.imageView.setAspectRatio(0.56f);

					episodeHolder.badgeView = episodeView.findViewById(R.id.watch_badge);
					episodeHolder.titleView =  episodeView.findViewById(R.id.title);

					TextView descriptionView = episodeView.findViewById(R.id.new_count);
					episodeHolder.divider = episodeView.findViewById(R.id.divider_);

					episodeView.setTag(episodeHolder);
				} else {
					episodeHolder = (PixabayCardHolder) episodeView.getTag();
				}

				// In this mode getItem returns the media item's video at this position.
				Episode episode = (Episode) getItem(position);

				AppCompatImageView still = episodeHolder.imageView;

				if (still != null) {

					still.setImageDrawable(null);

					// Duration is in seconds and divided down to whole minutes by integer
					// division, e.g. 2730 becomes 45; a missing duration gives 0.
					int duration = episode.getDuration() != null ? episode.getDuration() / 60 : 0;

					String durationText = CountryFlag.formatDuration(duration, " (", " мин.)");

					// The title reads number, dot, episode title, a space, then whatever
					// formatDuration returns, e.g. "3. Pilot " followed by that text.
					String title = episode.getNumber() + ". "
							+ episode.getTitle() + " " + durationText;
					episodeHolder.titleView.setText(title);

					// An episode counts as watched only when its watching status is exactly 1; a
					// missing watching record or status counts as unwatched.
					int viewed = episode.getWatching() != null && episode.getWatching().getStatus() != null && episode.getWatching().getStatus() == 1 ? 1 : 0;

					episodeHolder.badgeView.setVisibility(viewed != 0 ? View.VISIBLE : View.INVISIBLE);

					if (episodeHolder.divider != null) {
						episodeHolder.divider.setVisibility(viewed != 0 ? View.VISIBLE : View.GONE);
					}

					// Watched stills are drawn at 40% opacity; others are reset to full opacity,
					// so a recycled card does not stay dimmed.
					still.setAlpha(viewed != 0 ? 0.4f : 1f);

					// Without a thumbnail no load starts, and the still stays blank because its
					// drawable was cleared above.
					if (!TextUtils.isEmpty(episode.getThumbnail())) {
						String thumbnailUrl = episode.getThumbnail();
						Glide.with(context)
								.load(thumbnailUrl)
								.placeholder(R.drawable.poster_placeholder)
								.transform(new CenterCrop(), new RoundedCorners(20))
								.into(episodeHolder.imageView);

					}

				} else {
					episodeHolder.titleView.setText("");
				}

				return episodeView;
		}
	}

}
