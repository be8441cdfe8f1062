/*
 * Carries a boolean flag to the target named by kind. Kind 0 clears it. Kind 1 stores it as a
 * Glide connectivity monitor's state and reports only changes. Kind 2 reports it to a broadcast
 * receiver's listener unconditionally. The default branch makes it an AppContext's default
 * data-collection setting, logs how that compares with the status, then asks the EventRecorder to
 * update.
 */
package app.callbacks;

import com.bumptech.glide.manager.ConnectivityBroadcastReceiver;
import com.bumptech.glide.manager.ConnectivityNetworkCallback;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import app.measurement.AppContext;
import app.measurement.AppLogger;
import app.measurement.EventRecorder;
import com.bumptech.glide.util.Util;

/**
 * Runs one of several actions picked by kind; any kind other than 0, 1 or 2 takes the default
 * branch, which casts target to EventRecorder.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    /**
     * Not final: kind 0 resets it, and the one-argument constructor leaves it at false.
     */
    public boolean enabled;

    public DispatchRunnable(final Object target, final int kind, final boolean enabled) {
        this.kind = kind;
        this.target = target;
        this.enabled = enabled;
    }

    public DispatchRunnable(final AspectRatioFrameLayout target) {
        this.kind = 0;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                enabled = false;
                final AspectRatioFrameLayout layout = (com.google.android.exoplayer2.ui.AspectRatioFrameLayout)target;
                layout.getClass();
                break;
            }
            case 1: {
                final ConnectivityNetworkCallback receiver = (ConnectivityNetworkCallback)target;
                receiver.getClass();
                // Util.assertMainThread throws off the main thread, which keeps the read, compare
                // and write of monitor.state on that one thread.
                Util.assertMainThread();
                final boolean previous = receiver.monitor.state;
                receiver.monitor.state = enabled;
                // Only a change notifies: with state true and enabled true, the value is stored
                // again and the listener stays silent.
                if (previous != enabled) {
                    receiver.monitor.listener.onConnectivityChanged(enabled);
                    break;
                }
                break;
            }
            case 2: {
                ((ConnectivityBroadcastReceiver)target).listener.onConnectivityChanged(enabled);
                break;
            }
            default: {
                // Sampled before the default changes, so the later comparison can tell whether the
                // status moved.
                final boolean statusBefore = ((AppContext)((EventRecorder)target).engine).isDataCollectionEnabled();
                boolean defaultEnabled = true;
                // A null default counts as false here, so going from null to true is a change and
                // skips the debug log.
                final boolean wasEnabled = ((AppContext)((EventRecorder)target).engine).defaultDataCollection != null && ((AppContext)((EventRecorder)target).engine).defaultDataCollection;
                ((AppContext)((EventRecorder)target).engine).defaultDataCollection = this.enabled;
                if (wasEnabled == this.enabled) {
                    final AppLogger logger = ((AppContext)((EventRecorder)target).engine).logger;
                    AppContext.verify(logger);
                    logger.debugLog.logValue(this.enabled, "Default data collection state already set to");
                }
                // Warn when the status did not change, or when it changed but disagrees with the new default.
                if (((AppContext)((EventRecorder)target).engine).isDataCollectionEnabled() != statusBefore) {
                    final boolean statusAfter = ((AppContext)((EventRecorder)target).engine).isDataCollectionEnabled();
                    // The default was just assigned from a primitive, so it is non-null and
                    // defaultEnabled ends up equal to enabled.
                    if (((AppContext)((EventRecorder)target).engine).defaultDataCollection == null || !((AppContext)((EventRecorder)target).engine).defaultDataCollection) {
                        defaultEnabled = false;
                    }
                    // Example: enabled true, with the status false before and true after, means
                    // the status moved and matches, so nothing is logged; had it stayed false, the
                    // else branch would warn.
                    if (statusAfter != defaultEnabled) {
                        final AppLogger logger = ((AppContext)((EventRecorder)target).engine).logger;
                        AppContext.verify(logger);
                        logger.warnLog.logValues(this.enabled, "Default data collection is different than actual status", statusBefore);
                    }
                }
                else {
                    final AppLogger logger = ((AppContext)((EventRecorder)target).engine).logger;
                    AppContext.verify(logger);
                    logger.warnLog.logValues(this.enabled, "Default data collection is different than actual status", statusBefore);
                }
                ((EventRecorder)target).updateDataCollection();
                break;
            }
        }
    }
}
