package core;

import com.androidnetworking.interfaces.AnalyticsListener;

import logging.Logger;

/** Transfer statistics of a request, by kind. Kind 7 (the speed test): logged. */
public final class TransferStatsListener implements AnalyticsListener {
	public final int kind;

	public TransferStatsListener(int kind) {
		this.kind = kind;
	}

	@Override
	public void onReceived(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache) {
		// Only kind 7 logs, and only the received bytes and time; every other kind does nothing.
		if (kind == 7) {
			Logger.log("download: %d bytes in %d ms", bytesReceived, timeTakenInMillis);
		}
	}
}
