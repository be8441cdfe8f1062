package app.quality;

import android.os.Handler;
import android.os.Looper;

import app.dispatch.DispatchRunnable;
import app.download.QualityChange;

/**
 * Listens to the connection-quality estimate of the download client; each change is logged on the
 * main thread (DispatchRunnable kind 15). Quality codes 1..5: POOR, MODERATE, GOOD, EXCELLENT,
 * UNKNOWN.
 */
public final class QualityMonitor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void onChange(int quality, int bandwidth) {
        // Posted so that every change is handled on the main thread, whichever thread reports it.
        handler.post(new DispatchRunnable(new QualityChange(this, quality, bandwidth), 15));
    }
}
