package M;

import android.os.Looper;

/** Glide's thread checks: a() fails off the main thread. */
public final class n_2 {
    private n_2() {
    }

    public static void a() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
    }
}
