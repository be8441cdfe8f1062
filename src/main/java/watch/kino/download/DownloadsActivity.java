package watch.kino.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.ui2.DownloadAdapter;
import app.ui2.KeyedDownload;
import app.ui3.AppUtils;
import holders.ActivityHolder;
import logging.Logger;
import watch.kino.R;

/**
 * The offline downloads: each with its state and progress, played from the download cache on a
 * click, deleted after a confirmation. Also the start screen when there is no network.
 */
public class DownloadsActivity extends AppCompatActivity implements DownloadManager.Listener {
	/**
	 * Holds the download list shown; progressRefresh and loadDownloads replace its entries in
	 * place.
	 */
	public DownloadAdapter adapter;
	public final Handler handler = new Handler(Looper.getMainLooper());
	public RecyclerView listView;
	private View emptyView;
	public DownloadManager downloadManager;

	/**
	 * Every second each listed download is swapped for the manager's live one of the same id (the
	 * running ones, with their progress), and the list is redrawn when any was.
	 */
	private final Runnable progressRefresh = new Runnable() {
		@Override
		public void run() {
			List<Download> current = downloadManager.getCurrentDownloads();
			boolean changed = false;
			for (int i = 0; i < adapter.entries.size(); i++) {
				KeyedDownload entry = adapter.entries.get(i);
				// Entries with a key are left as they are; only keyless entries are matched by
				// request id.
				if (entry.key != null) continue;
				for (Download next : current) {
					if (next.request.id.equals(entry.download.request.id)) {
						// The new entry keeps a null key, so it is matched again on the next tick.
						adapter.entries.set(i, new KeyedDownload(null, next));
						changed = true;
						break;
					}
				}
			}
			// Redrawn only when at least one entry was swapped, so an idle list is not rebound
			// every second.
			if (changed) adapter.notifyDataSetChanged();
			refreshItems();
			// Reposts itself every 1000 ms until onStop removes it, so it runs only while the
			// screen is started.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloads);
		AppUtils.setNavigationBarBlack(this);
		Toolbar toolbar = findViewById(R.id.my_toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		listView = findViewById(R.id.recycler_view);
		emptyView = findViewById(R.id.empty);
		listView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new DownloadAdapter(new ActivityHolder(this));
		listView.setAdapter(adapter);
		downloadManager = Downloads.getDownloadManager(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with removeListener in onStop, so the manager does not call back into a stopped
		// screen.
		downloadManager.addListener(this);
		startService();
		loadDownloads();
		// Removing first keeps at most one refresh loop queued, however often onStart runs.
		handler.removeCallbacks(progressRefresh);
		handler.post(progressRefresh);
	}

	@Override
	protected void onStop() {
		downloadManager.removeListener(this);
		handler.removeCallbacks(progressRefresh);
		super.onStop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDownloadChanged(DownloadManager manager, Download download, Exception finalException) {
		// Any change reloads the whole list from the index rather than patching one entry.
		loadDownloads();
	}

	@Override
	public void onDownloadRemoved(DownloadManager manager, Download download) {
		loadDownloads();
	}

	/** Reads every download from the index again (newest progress included) and shows them. */
	public void loadDownloads() {
		List<Download> downloads = new ArrayList<>();
		try (DownloadCursor cursor = downloadManager.getDownloadIndex().getDownloads()) {
			while (cursor.moveToNext()) {
				Download download = cursor.getDownload();
				// A download being removed is left out, so it leaves the list at once rather than
				// after removal ends.
				if (download.state != Download.STATE_REMOVING) downloads.add(download);
			}
		} catch (IOException e) {
			// The list still shows whatever was read before the failure, which may be nothing.
			Logger.error(e, "downloads");
		}
		// The index holds what was last stored; the manager knows the live progress of running ones.
		for (Download current : downloadManager.getCurrentDownloads()) {
			for (int i = 0; i < downloads.size(); i++) {
				// There is no break: every entry with that id gets the live download.
				if (downloads.get(i).request.id.equals(current.request.id)) downloads.set(i, current);
			}
		}
		adapter.setDownloads(downloads);
		refreshItems();
	}

	/**
	 * The manager only runs downloads once the service has started it, so unfinished ones (from an
	 * earlier run) go on while this screen is open.
	 */
	private void startService() {
		try {
			DownloadService.start(this, HlsDownloadService.class);
		} catch (IllegalStateException e) {
			Logger.error(e, "download service");
		}
	}

	/** The "no downloads" text shows while the list is empty. */
	public void refreshItems() {
		emptyView.setVisibility(adapter.getDownloadCount() == 0 ? View.VISIBLE : View.GONE);
	}
}
