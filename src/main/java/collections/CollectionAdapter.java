/*
 * Builds the cards of CollectionsActivity's grid from the movie_card layout. A recycled card is
 * reused when offered. Its title, its view and follower counts and its poster are then set from
 * the collection at that position. Posters load through Glide with a centre crop and rounded
 * corners. A collection without a medium poster URL gets the placeholder image instead.
 */
package collections;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.List;

import watch.kino.R;
import watch.kino.model.CollectionInfo;

/**
 * CollectionsActivity's cards in the catalogue card layout: the poster of the collection's first
 * item, its title, and how many have viewed and follow it.
 */
public final class CollectionAdapter extends BaseAdapter {
	public final Context context;
	public final LayoutInflater inflater;
	public final List<CollectionInfo> collections;
	public final int cornerRadius;

	public CollectionAdapter(Context context, List<CollectionInfo> collections) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.collections = collections;
		// A 12 dp corner radius in pixels, rounded: at density 2.0 it is 24 px, and at 1.5 it is
		// 18.
		this.cornerRadius = Math.round(12 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public int getCount() {
		return collections.size();
	}

	@Override
	public Object getItem(int position) {
		return collections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cards keep their old values, so every view below is set again on each call.
		View v = convertView != null ? convertView : inflater.inflate(R.layout.movie_card, parent, false);
		CollectionInfo c = collections.get(position);
		((TextView) v.findViewById(R.id.title)).setText(c.getTitle() == null ? "" : c.getTitle());
		((TextView) v.findViewById(R.id.year)).setText("Просмотров: " + (c.getViews() == null ? 0 : c.getViews())
				+ "  Подписчиков: " + (c.getWatchers() == null ? 0 : c.getWatchers()));
		// The null check lets the layout go without a new-count badge; when it has one, it is
		// hidden but keeps its space, so the card's size does not change.
		View badge = v.findViewById(R.id.new_count);
		if (badge != null) badge.setVisibility(View.INVISIBLE);
		ImageView poster = v.findViewById(R.id.poster);
		String url = c.getPosters() == null ? null : c.getPosters().getMedium();
		// A null or empty URL sets the placeholder directly. Otherwise Glide shows the placeholder
		// while loading, and dontAnimate stops it from fading the poster in.
		if (!TextUtils.isEmpty(url)) {
			Glide.with(context).load(url).placeholder(R.drawable.poster_placeholder).dontAnimate()
					.transform(new CenterCrop(), new RoundedCorners(cornerRadius)).into(poster);
		} else {
			poster.setImageResource(R.drawable.poster_placeholder);
		}
		return v;
	}
}
