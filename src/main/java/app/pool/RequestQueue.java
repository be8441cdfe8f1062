package app.pool;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/** The requests on the network pools: numbered in the order they came, and cancelled together. */
public final class RequestQueue {
	private static RequestQueue instance;

	public final Set<DownloadRequest> currentRequests = Collections.synchronizedSet(new HashSet<>());
	public final AtomicInteger sequenceGenerator = new AtomicInteger();

	/**
	 * Created lazily under the class lock, so concurrent first calls share one queue.
	 */
	public static synchronized RequestQueue getInstance() {
		if (instance == null) instance = new RequestQueue();
		return instance;
	}

	public void finish(DownloadRequest request) {
		currentRequests.remove(request);
	}

	/** Cancels every queued or running request. */
	public void cancelAll() {
		DownloadRequest[] all;
		// Copied under the set's lock, because cancel() removes each request from this same set
		// while the loop runs.
		synchronized (currentRequests) {
			all = currentRequests.toArray(new DownloadRequest[0]);
		}
		for (DownloadRequest request : all) request.cancel();
	}
}
