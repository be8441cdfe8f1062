/*
 * Receives connectivity broadcasts once startUploads() registers it; each broadcast that finds a
 * network available queues one DispatchRunnable on the engine's worker, so the upload work runs
 * off the main thread.
 */
package app.measurement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import app.dispatch.DispatchRunnable;

/** Uploads what is stored as soon as the network comes back (DispatchRunnable kind 18 on the worker). */
public final class UploadHelper extends BroadcastReceiver {
    public final UploadController service;
    public final PeriodicUploader helper;
    private boolean registered;

    public UploadHelper(UploadController service) {
        this.service = service;
        // The uploader is read from the controller at construction, so service.uploader must be
        // set before this helper is made, or helper stays null.
        this.helper = service.uploader;
    }

    @SuppressWarnings("deprecation")
    public void register() {
        if (registered) return;
        service.appContext.app.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (service.appContext.connectivity.isNetworkAvailable()) {
            service.getWorker().execute(new DispatchRunnable(this, true));
        }
    }
}
