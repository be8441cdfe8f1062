/*
 * Flattens the downloads into one list: those with no series name come first in arrival order,
 * then each series as a header entry followed by its downloads. setDownloads rebuilds that list
 * and notifies the view. The view-type, create and bind steps each branch on whether an entry has
 * a key, so headers become plain text views and downloads become inflated rows. Each download row
 * shows its poster, title, a state line from describe and a progress bar, and gets two fresh click
 * listeners on every bind.
 */
package app.ui2;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.offline.Download;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import data.DownloadData;
import holders.ActivityHolder;
import watch.kino.R;

/**
 * The downloads list: one row per download (poster, title, state and progress); the episodes of a
 * series follow a header row with the series' name. An entry with a key is such a header, an entry
 * without one a download (the once-a-second refresh swaps in the live download of the same id). A
 * click on a row plays it, the row's button deletes it.
 */
public final class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final int TYPE_DOWNLOAD = 0;
	private static final int TYPE_HEADER = 1;

	public final ActivityHolder owner;
	public final List<KeyedDownload> entries = new ArrayList<>();

	public DownloadAdapter(ActivityHolder owner) {
		this.owner = owner;
	}

	/** Films first, then each series under its header, in the order the downloads came. */
	public void setDownloads(List<Download> downloads) {
		entries.clear();
		// Keeps series in the order their first download arrived. For example, A (series X), B
		// (film), C (series Y), D (series X) gives B, header X, A, D, header Y, C.
		Map<String, List<Download>> series = new LinkedHashMap<>();
		for (Download download : downloads) {
			// The stored data is parsed here and again on every bind of the row.
			String name = DownloadData.parse(download.request.id, download.request.data).series;
			if (name == null) {
				entries.add(new KeyedDownload(null, download));
			} else {
				if (!series.containsKey(name)) series.put(name, new ArrayList<>());
				series.get(name).add(download);
			}
		}
		for (Map.Entry<String, List<Download>> group : series.entrySet()) {
			entries.add(new KeyedDownload(group.getKey(), null));
			for (Download download : group.getValue()) entries.add(new KeyedDownload(null, download));
		}
		notifyDataSetChanged();
	}

	/** How many downloads (not headers) are listed. */
	public int getDownloadCount() {
		int count = 0;
		for (KeyedDownload entry : entries) if (entry.key == null) count++;
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		// Must agree with onBindViewHolder, which casts keyed entries' views to TextView and the
		// rest to DownloadViewHolder.
		return entries.get(position).key != null ? TYPE_HEADER : TYPE_DOWNLOAD;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_HEADER) {
			TextView header = new TextView(parent.getContext());
			header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// 8 dp in pixels. At density 2.0 this is 16 px, so the header gets 32 px on the left
			// and top, 16 px on the right and 8 px at the bottom.
			int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
			header.setPadding(pad * 2, pad * 2, pad, pad / 2);
			header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			header.setTextColor(parent.getResources().getColor(R.color.primary));
			// Headers take no focus, so the D-pad moves only between download rows.
			header.setFocusable(false);
			return new ItemViewHolder(header);
		}
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_item, parent, false);
		return new DownloadViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		KeyedDownload entry = entries.get(position);
		if (entry.key != null) {
			((TextView) viewHolder.itemView).setText(entry.key);
			return;
		}
		DownloadViewHolder holder = (DownloadViewHolder) viewHolder;
		Download download = entry.download;
		DownloadData info = DownloadData.parse(download.request.id, download.request.data);
		holder.title.setText((String) info.title);
		holder.subtitle.setText(describe(download, info));
		// The bar also shows for queued, stopped and removing downloads. Only completed and failed
		// downloads hide it.
		boolean running = download.state != Download.STATE_COMPLETED && download.state != Download.STATE_FAILED;
		holder.progress.setVisibility(running ? View.VISIBLE : View.GONE);
		float percent = download.getPercentDownloaded();
		// A negative percent means unknown and shows as 0. Otherwise the value is truncated, so
		// 42.7 shows as 42.
		holder.progress.setProgress(percent < 0 ? 0 : (int) percent);
		if (info.poster != null) {
			Glide.with(holder.thumbnail).load(info.poster).into(holder.thumbnail);
		} else {
			holder.thumbnail.setImageDrawable(null);
		}
		// The listeners are set again on every bind so that a recycled view acts on the download
		// it now shows.
		holder.itemView.setOnClickListener(new DownloadActionListener(owner, download, 1));
		holder.actionButton.setOnClickListener(new DownloadActionListener(owner, download, 0));
	}

	@Override
	public int getItemCount() {
		return entries.size();
	}

	private static String describe(Download download, DownloadData info) {
		String state;
		switch (download.state) {
			case Download.STATE_COMPLETED:
				state = "Загружено";
				break;
			case Download.STATE_FAILED:
				state = "Ошибка";
				break;
			case Download.STATE_QUEUED:
			case Download.STATE_RESTARTING:
				state = "В очереди";
				break;
			case Download.STATE_STOPPED:
				state = "Остановлено";
				break;
			case Download.STATE_REMOVING:
				state = "Удаляется";
				break;
			default:
				float percent = download.getPercentDownloaded();
				// Covers the downloading state. An unknown (negative) percent gives the bare word,
				// and otherwise it is rounded with no decimals, so 42.7 gives "Загружается 43%".
				state = percent < 0 ? "Загружается" : String.format(Locale.ROOT, "Загружается %.0f%%", percent);
		}
		// Bytes in MiB with one decimal: 5 242 880 bytes gives " · 5.0 МБ", and zero bytes add
		// nothing. A full line reads, for example, "720p · Загружено · 5.0 МБ".
		String size = download.getBytesDownloaded() > 0
				? String.format(Locale.ROOT, " · %.1f МБ", download.getBytesDownloaded() / 1048576.0) : "";
		return (info.resolution != null ? info.resolution + " · " : "") + state + size;
	}
}
