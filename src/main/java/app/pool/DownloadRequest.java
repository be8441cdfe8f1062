package app.pool;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.AnalyticsListener;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.util.HashMap;
import java.util.concurrent.Future;

import core.DownloadClient;
import okhttp3.Call;

/**
 * A file download queued on the network pools (the Fast Android Networking request, download kind
 * only): where from, where to, its listeners, and its place in the queue. Listeners are called on
 * the main thread.
 */
public final class DownloadRequest {
	public static final int TYPE_DOWNLOAD = 1;
	/** Priority values, ordinal + 1: IMMEDIATE goes to the immediate pool. */
	public static final int PRIORITY_LOW = 1, PRIORITY_MEDIUM = 2, PRIORITY_HIGH = 3, PRIORITY_IMMEDIATE = 4;

	/**
	 * Shared main-looper handler, used when no executor is set.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public int requestType;
	public String url;
	public int sequenceNumber;
	public HashMap<String, String> headers = new HashMap<>();
	public HashMap<String, String> queryParameters = new HashMap<>();
	public HashMap<String, String> pathParameters = new HashMap<>();
	public HashMap<String, String> bodyParameters = new HashMap<>();
	public HashMap<String, String> urlEncodedParameters = new HashMap<>();
	public String dirPath;
	public String fileName;
	public Future future;
	public DownloadProgressListener progressListener;
	public DownloadListener downloadListener;
	public AnalyticsListener analyticsListener;
	/** The download client; null: the shared one. */
	public DownloadClient client;
	/** Where listeners run; null: the main thread. */
	public java.util.concurrent.Executor executor;
	public int priority = PRIORITY_MEDIUM;

	public volatile boolean cancelled;
	public volatile Call call;

	/** Stops the transfer; the download listener hears nothing more. */
	public void cancel() {
		// Set first, so deliveries already posted see it and stay silent.
		cancelled = true;
		// Read once, because call is volatile and may change on another thread.
		Call running = call;
		if (running != null) running.cancel();
		// true interrupts the pool thread if the download is running.
		if (future != null) future.cancel(true);
		// Cleared so the listeners are no longer reachable from the request.
		progressListener = null;
		downloadListener = null;
		// Leaves the queue at once. A completion or error posted later calls finish again, and
		// removing an absent request does nothing.
		finish();
	}

	public void deliverProgress(final long bytes, final long total) {
		post(() -> {
			DownloadProgressListener listener = progressListener;
			if (listener != null && !cancelled) listener.onProgress(bytes, total);
		});
	}

	public void deliverAnalytics(final long took, final long received) {
		// Read before posting. Analytics are delivered even after cancel, with 0 bytes sent and
		// the answer marked not from cache.
		final AnalyticsListener listener = analyticsListener;
		if (listener != null) post(() -> listener.onReceived(took, 0, received, false));
	}

	public void deliverComplete() {
		post(() -> {
			DownloadListener listener = downloadListener;
			if (listener != null && !cancelled) listener.onDownloadComplete();
			// finish runs even when the listener is skipped.
			finish();
		});
	}

	public void deliverError(final ANError error) {
		post(() -> {
			DownloadListener listener = downloadListener;
			if (listener != null && !cancelled) listener.onError(error);
			finish();
		});
	}

	/** Leaves the queue. */
	public void finish() {
		RequestQueue.getInstance().finish(this);
	}

	private void post(Runnable runnable) {
		if (executor != null) executor.execute(runnable);
		else MAIN.post(runnable);
	}
}
