/*
 * Reacts to display changes only while the manager is listening. When the manager's current mode
 * has the handler's requested mode id, it posts MSG_FINISHED with arg1 0 and the mode as obj,
 * which the handler reads as a successful switch. Added and removed displays are ignored.
 */
package displaymode;

import android.hardware.display.DisplayManager;

/**
 * Watches the display during a mode switch; the switch is over when the requested mode is
 * current.
 */
public final class ModeDisplayListener implements DisplayManager.DisplayListener {
    public final DisplayModeManager manager;

    public ModeDisplayListener(DisplayModeManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }

    @Override
    public void onDisplayChanged(int displayId) {
        if (!manager.listening) return;
        DisplayMode current = manager.getCurrentMode();
        ModeSwitchHandler handler = manager.handler;
        if (current != null && current.modeId == handler.requestedModeId) {
            // This can fire more than once for one switch, but the handler drops any report that
            // comes after the switch has ended.
            handler.sendMessage(handler.obtainMessage(ModeSwitchHandler.MSG_FINISHED, 0, 0, current));
        }
    }
}
