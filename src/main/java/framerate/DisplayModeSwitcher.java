package framerate;

import android.app.Activity;
import android.os.Build;

import callbacks.ModeChangeCallback;
import displaymode.DisplayModeManager;

/**
 * The state of a frame-rate switch for one screen: its mode manager (made on first use), the mode
 * asked for and who is told when the switch is over.
 */
public final class DisplayModeSwitcher {
    public final Activity activity;
    public DisplayModeManager modeManager;
    public ModeChangeCallback callback;
    public int requestedModeId;

    public DisplayModeSwitcher(Activity activity) {
        this.activity = activity;
    }

    /** Display modes can be read and chosen from API 23. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= 23;
    }

    /** Passes the end of a switch on; {@code switched} tells whether the display mode changed. */
    public void finish(boolean switched) {
        // Cleared before the call, so the callback is told once, and a callback that starts a new
        // switch can set its own without losing it.
        ModeChangeCallback target = callback;
        callback = null;
        if (target != null) {
            target.onResult(switched);
        }
    }
}
