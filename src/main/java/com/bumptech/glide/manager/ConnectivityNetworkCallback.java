package com.bumptech.glide.manager;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import app.callbacks.DispatchRunnable;

/**
 * The network callback of Glide's connectivity monitor (API 24+): each change is posted to the
 * main thread, where monitor keeps the last state and tells its listener when it flips.
 */
public final class ConnectivityNetworkCallback extends ConnectivityManager.NetworkCallback {
    /** The state last seen and the listener to tell. */
    public static final class Monitor {
        /**
         * Starts false until the first change arrives.
         */
        public boolean state;
        public final ConnectivityMonitor.ConnectivityListener listener;

        public Monitor(ConnectivityMonitor.ConnectivityListener listener) {
            this.listener = listener;
        }
    }

    public final Monitor monitor;
    /**
     * Posting moves each change to the main thread, so the monitor is told on one thread in
     * arrival order.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public ConnectivityNetworkCallback(Monitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onAvailable(Network network) {
        // Any one network becoming available posts true.
        main.post(new DispatchRunnable(this, 1, true));
    }

    @Override
    public void onLost(Network network) {
        // Losing one network posts false even if another one is still up.
        main.post(new DispatchRunnable(this, 1, false));
    }
}
