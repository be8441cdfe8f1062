/*
 * Turns one similar-items response into a horizontal row of inflated poster cards, replacing
 * whatever the layout held before. The row and layout fields must be set before the first
 * emission, because onNext and onError use them without null checks. Each card's click and key
 * listeners receive this observer, and the key listener also gets the card's index and a last-card
 * flag.
 */
package observers;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.List;

import app.ui3.AppUtils;
import app.ui3.PlayerUtils;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import listeners.DpadKeyListener;
import listeners.NavigationClickListener;
import logging.Logger;
import watch.kino.R;
import watch.kino.model.ItemsResponse;
import watch.kino.model.MediaItem;

/**
 * Fills InfoActivity's "similar" row: one poster card per item, its view id the item id, a click
 * opens that item's card; the row is hidden when there is nothing similar.
 */
public final class SimilarItemsObserver implements Observer<ItemsResponse> {
    /** The InfoActivity the row belongs to. */
    public Object activity;
    public TableRow row;
    public HorizontalScrollView scrollView;
    public LinearLayout layout;

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ItemsResponse response) {
        List<MediaItem> items = response != null ? response.getItems() : null;
        // Old cards are removed first, so an empty or null response leaves nothing stale behind
        // the hidden row.
        layout.removeAllViews();
        if (items == null || items.isEmpty()) {
            row.setVisibility(View.GONE);
            return;
        }
        row.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(layout.getContext());
        // A 12 dp corner radius converted to pixels: a density of 2.0 gives 24 px.
        int radius = Math.round(12 * layout.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            MediaItem item = items.get(i);
            View card = inflater.inflate(R.layout.movie_poster_card, layout, false);
            card.setId(item.getId());
            card.setFocusable(true);
            card.setOnClickListener(new NavigationClickListener(this, 0));
            // The flag is true only when i == size - 1, so with 4 items it is set only for the
            // card at index 3.
            card.setOnKeyListener(new DpadKeyListener(this, i == items.size() - 1, i));
            card.setOnFocusChangeListener((v, hasFocus) -> AppUtils.animateFocusScale(v, hasFocus));
            TextView title = card.findViewById(R.id.title);
            if (title != null) title.setText(PlayerUtils.getTitleParts(item).first);
            View badge = card.findViewById(R.id.new_count);
            // The shared card layout has a new-episode badge, and this row always hides it.
            if (badge != null) badge.setVisibility(View.GONE);
            TextView year = card.findViewById(R.id.year);
            // A null year, or a year of 1900 or below, leaves the text blank: 2015 is shown, 0
            // gives "".
            if (year != null) year.setText(item.getYear() != null && item.getYear() > 1900 ? String.valueOf(item.getYear()) : "");
            ImageView poster = card.findViewById(R.id.poster);
            String url = item.getPosters() != null ? item.getPosters().getMedium() : null;
            // Without a medium poster URL no load is started, and the image view keeps what the
            // layout gives it.
            if (poster != null && !TextUtils.isEmpty(url)) {
                Glide.with(layout.getContext()).load(url).placeholder(R.drawable.poster_placeholder)
                        .transform(new CenterCrop(), new RoundedCorners(radius)).into(poster);
            }
            layout.addView(card);
        }
        Logger.debug("similar: %s items", items.size());
    }

    @Override
    public void onError(Throwable e) {
        Logger.debug("similar error: %s", e.getLocalizedMessage());
        // A failed request hides the row but leaves in the layout any cards from an earlier
        // response.
        row.setVisibility(View.GONE);
    }

    @Override
    public void onComplete() {
    }
}
