package app.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

/**
 * A partial wake lock with a timeout (a copy of Play services' stats WakeLock): acquire(timeout)
 * counts one hold and posts the timeout runnable (DispatchRunnable kind 0), which force-releases a
 * lock that is still held when it fires.
 */
public final class WakeLock {
    public final Object lock = new Object();
    public final String tag;
    public int refCount;
    private final PowerManager.WakeLock wakeLock;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public WakeLock(Context context, String tag) {
        this.tag = tag;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        // Reference-counted: each acquire needs its own release before the lock is let go.
        this.wakeLock.setReferenceCounted(true);
    }

    public void acquire(long timeoutMillis) {
        synchronized (lock) {
            refCount++;
            wakeLock.acquire();
        }
        // One timeout per acquire, run on the main thread and timed from this call.
        handler.postDelayed(new DispatchRunnable(this, 0), timeoutMillis);
    }

    public boolean isHeld() {
        synchronized (lock) {
            return wakeLock.isHeld();
        }
    }

    public void release() {
        synchronized (lock) {
            // refCount never goes below zero, even if releases outnumber acquires.
            if (refCount > 0) refCount--;
            // The isHeld check avoids the exception a counted lock throws when it is released more
            // times than it was acquired.
            if (wakeLock.isHeld()) wakeLock.release();
        }
    }

    /** Called by the timeout when one release left the lock held: the last hold goes too. */
    public void onTimeout() {
        release();
    }
}
