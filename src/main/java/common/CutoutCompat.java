package common;

import android.os.Build;
import android.view.WindowManager;

/**
 * Display-cutout handling from API 28: the window may draw into the cutout on the short edges.
 */
public final class CutoutCompat {
    private CutoutCompat() {
    }

    /**
     * Null params are ignored; the cutout mode field and its constant exist only from API 28.
     */
    public static void apply(WindowManager.LayoutParams params) {
        if (params == null || Build.VERSION.SDK_INT < 28) return;
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
