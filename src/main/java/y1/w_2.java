package y1;

import android.os.Looper;

/** The measurement engine's thread check: b() tells the caller is on the main thread. */
public final class w_2 {
    private w_2() {
    }

    public static boolean b() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
