package com.bumptech.glide.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import app.callbacks.DispatchRunnable;

/**
 * The connectivity broadcast receiver of Glide's connectivity monitor (before API 24): each
 * broadcast posts the current state to the listener on the main thread.
 */
public final class ConnectivityBroadcastReceiver extends BroadcastReceiver {
    public final ConnectivityMonitor.ConnectivityListener listener;
    /**
     * Delivery goes to the main thread, whatever thread the broadcast arrives on.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public ConnectivityBroadcastReceiver(ConnectivityMonitor.ConnectivityListener listener) {
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network counts as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // The state is read here when the broadcast arrives and delivered later on the main
        // thread.
        main.post(new DispatchRunnable(this, 2, info != null && info.isConnected()));
    }
}
