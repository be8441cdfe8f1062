package listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import watch.kino.activity.ISeeActivity;
import watch.kino.activity.TVActivity;
import watch.kino.activity.InfoActivity;
import watch.kino.model.MediaItem;

/**
 * Two click handlers in one class: with an InfoActivity it is the IMDb rating's click (opens the
 * item's IMDb page); with an ISeeActivity it is the grid's item click (opens the item's card).
 */
public final class ItemClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * One of InfoActivity, ISeeActivity or TVActivity; each handler casts it to the type it needs.
     */
    public final Object activity;
    public final MediaItem item;
    public final int kind;

    public ItemClickListener(InfoActivity activity, MediaItem item) {
        this.activity = activity;
        this.item = item;
        // No kind is passed here; 0 marks the InfoActivity variant.
        this.kind = 0;
    }

    public ItemClickListener(ISeeActivity activity, int kind) {
        this.activity = activity;
        this.item = null;
        this.kind = kind;
    }

    /** TVActivity's channel grid (kind 3): the channel's stream opens in a video player. */
    public ItemClickListener(TVActivity activity, int kind) {
        this.activity = activity;
        this.item = null;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // Valid only for instances built with an InfoActivity, because the cast fails otherwise.
        // Delegates with kind 3.
        new ActionClickListener((InfoActivity) activity, item, 3).onClick(v);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The channel grid hands the raw position straight to playChannel.
        if (this.activity instanceof TVActivity) {
            ((TVActivity) this.activity).playChannel(position);
            return;
        }
        ISeeActivity activity = (ISeeActivity) this.activity;
        // A null item list or a position out of range is ignored.
        if (activity.historyModel.getItems() == null || position < 0 || position >= activity.historyModel.getItems().size()) return;
        MediaItem item = (MediaItem) activity.historyModel.getItems().get(position);
        // Position and item are stored before the card opens, so the grid can come back to this
        // cell.
        activity.selectedPosition = position;
        activity.historyModel.setSelectedItem(item);
        // intValue() needs a non-null id.
        activity.startActivityForResult(new Intent(activity, InfoActivity.class).putExtra("video_id", item.getId().intValue()), 0);
    }
}
