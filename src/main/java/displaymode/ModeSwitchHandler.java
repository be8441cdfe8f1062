package displaymode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import framerate.DisplayModeSwitcher;
import logging.Logger;

/**
 * Main-thread steps of a display-mode switch. Message 3 ends it (arg1 1 = failed; obj the mode
 * reached, or the mode kept); a 3 without arg1 and obj only refuses a second request. Message 5
 * goes on after the Amazon overlay, 6 is the timeout.
 */
public final class ModeSwitchHandler extends Handler {
    public static final int MSG_FINISHED = 3;
    public static final int MSG_OVERLAY_DONE = 5;
    public static final int MSG_TIMEOUT = 6;

    public final DisplayModeManager manager;
    public DisplayModeSwitcher switcher;
    public int requestedModeId;

    public ModeSwitchHandler(DisplayModeManager manager) {
        // Bound to the main looper whatever thread creates it, so every step runs on the UI
        // thread.
        super(Looper.getMainLooper());
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FINISHED: {
                // Example: (arg1 0, obj null) refuses, (1, null) fails, (0, mode) succeeds.
                boolean refused = msg.arg1 == 0 && msg.obj == null;
                boolean failed = msg.arg1 == 1;
                if (!refused) {
                    if (!failed && !manager.switchInProgress.get()) {
                        // A second report of a switch that already ended.
                        return;
                    }
                    // A refusal leaves the running switch alone; a failure always ends it, even
                    // when repeated.
                    manager.endSwitch();
                }
                boolean switched = !refused && !failed;
                Logger.debug("display mode switch over: switched=%s mode=%s", switched, msg.obj);
                if (switcher != null) {
                    // Refusals reach the switcher too, as false.
                    switcher.finish(switched);
                }
                break;
            }
            case MSG_OVERLAY_DONE:
                if (manager.switchInProgress.get() && !manager.overlayShown) {
                    manager.applyRequestedMode();
                }
                break;
            case MSG_TIMEOUT:
                if (manager.switchInProgress.get()) {
                    Logger.warn("display mode %s not reported in time", requestedModeId);
                    // Handled at once, not queued, as a failed finish.
                    handleMessage(obtainMessage(MSG_FINISHED, 1, 1, null));
                }
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
