package app.measurement;

import android.os.Looper;

/** The measurement engine's thread check: isMainThread() tells the caller is on the main thread. */
public final class MainThreadCheck {
    private MainThreadCheck() {
    }

    public static boolean isMainThread() {
        // On a thread without a looper, myLooper() is null, so the result is false.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
