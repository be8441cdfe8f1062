package displaymode;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger;

/**
 * Reads the display's modes and switches to one by writing the window's preferredDisplayModeId.
 * The switch ends when the display reports the new mode (ModeDisplayListener), or fails after a
 * timeout; on Amazon devices a 4K switch first shows the system's mode-switch overlay.
 */
public final class DisplayModeManager {
    /** How long the display may take to report the new mode. */
    public static final long SWITCH_TIMEOUT_MS = 5000L;

    public final Activity activity;
    public final Context context;
    public final DisplayManager displayManager;
    public final ModeSwitchHandler handler;
    /**
     * Set while a switch runs; once false, timeouts, overlay steps and success reports are
     * ignored.
     */
    public final AtomicBoolean switchInProgress = new AtomicBoolean(false);
    public final BroadcastReceiver overlayReceiver;
    public ModeDisplayListener displayListener;
    public boolean listening;
    public Window window;
    public boolean useOverlay;
    public boolean overlayShown;

    public DisplayModeManager(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        // May be null; then no modes are read and the current mode is null.
        this.displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        this.handler = new ModeSwitchHandler(this);
        // The overlay's state change means it is up: the mode can be written now.
        this.overlayReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // Acts only while waiting for the overlay; a pending step is dropped first, so
                // only one is queued.
                if (useOverlay && !overlayShown) {
                    handler.removeMessages(ModeSwitchHandler.MSG_OVERLAY_DONE);
                    handler.sendEmptyMessage(ModeSwitchHandler.MSG_OVERLAY_DONE);
                }
            }
        };
    }

    private Display display() {
        return displayManager != null ? displayManager.getDisplay(Display.DEFAULT_DISPLAY) : null;
    }

    public DisplayMode getCurrentMode() {
        Display display = display();
        // Display.Mode exists from API 23; below that, or with no display, there is no current
        // mode.
        if (display == null || Build.VERSION.SDK_INT < 23) return null;
        Display.Mode mode = display.getMode();
        return new DisplayMode(mode.getModeId(), mode.getPhysicalWidth(), mode.getPhysicalHeight(), mode.getRefreshRate());
    }

    public DisplayMode[] getSupportedModes() {
        Display display = display();
        // An empty array, never null, below API 23 or without a display.
        if (display == null || Build.VERSION.SDK_INT < 23) return new DisplayMode[0];
        Display.Mode[] modes = display.getSupportedModes();
        DisplayMode[] result = new DisplayMode[modes.length];
        for (int i = 0; i < modes.length; i++) {
            Display.Mode mode = modes[i];
            result[i] = new DisplayMode(mode.getModeId(), mode.getPhysicalWidth(), mode.getPhysicalHeight(), mode.getRefreshRate());
        }
        return result;
    }

    /** Writes {@code modeId} to the window's preferred mode (field {@code field}) and waits for the display. */
    public void setModeField(Field field, int modeId) {
        // A window set on the manager takes precedence over the activity's own.
        Window target = window != null ? window : activity.getWindow();
        try {
            WindowManager.LayoutParams params = target.getAttributes();
            // Reflection; any failure here ends the switch as failed (arg1 1) without arming the
            // timeout.
            field.setAccessible(true);
            field.setInt(params, modeId);
            // The changed params reach the window only through setAttributes.
            target.setAttributes(params);
        } catch (Exception e) {
            Logger.error(e, "preferredDisplayModeId");
            handler.sendMessage(handler.obtainMessage(ModeSwitchHandler.MSG_FINISHED, 1, 1, null));
            return;
        }
        // Armed before the check below, so the finish that check may send removes it through
        // endSwitch.
        handler.sendEmptyMessageDelayed(ModeSwitchHandler.MSG_TIMEOUT, SWITCH_TIMEOUT_MS);
        // The display may already be in the mode (nothing will change): that ends the switch now.
        DisplayMode current = getCurrentMode();
        if (current != null && current.modeId == modeId) {
            handler.sendMessage(handler.obtainMessage(ModeSwitchHandler.MSG_FINISHED, 0, 0, current));
        }
    }

    /** Writes the requested mode once the Amazon overlay is up (or was waited for long enough). */
    public void applyRequestedMode() {
        // Set first so later overlay broadcasts and queued overlay steps do nothing.
        overlayShown = true;
        Window target = window != null ? window : activity.getWindow();
        try {
            Field field = target.getAttributes().getClass().getDeclaredField("preferredDisplayModeId");
            setModeField(field, handler.requestedModeId);
        } catch (Exception e) {
            Logger.error(e, "preferredDisplayModeId");
            handler.sendMessage(handler.obtainMessage(ModeSwitchHandler.MSG_FINISHED, 1, 1, null));
        }
    }

    /** Stops listening for the switch: receiver, display listener, overlay and the in-progress mark. */
    public void endSwitch() {
        handler.removeMessages(ModeSwitchHandler.MSG_OVERLAY_DONE);
        handler.removeMessages(ModeSwitchHandler.MSG_TIMEOUT);
        // Receiver and display listener are only registered while listening, so a second call
        // unregisters nothing.
        if (listening) {
            try {
                context.unregisterReceiver(overlayReceiver);
            } catch (IllegalArgumentException e) {
                // Not registered.
            }
            if (displayListener != null && displayManager != null) {
                displayManager.unregisterDisplayListener(displayListener);
            }
            displayListener = null;
            listening = false;
        }
        if (useOverlay) {
            // Sent only when the overlay was used for this switch; useOverlay is cleared so it
            // goes out once.
            context.sendBroadcast(new Intent("com.amazon.tv.notification.modeswitch_overlay.action.DISABLE"));
            useOverlay = false;
        }
        // Cleared last; from here success reports and timeouts for this switch are ignored.
        switchInProgress.set(false);
    }
}
