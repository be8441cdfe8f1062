package com.bumptech.glide.manager;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import app.callbacks.DispatchRunnable;

/**
 * The network callback of Glide's connectivity monitor (API 24+): each change is posted to the
 * main thread, where a (the monitor) keeps the last state and tells its listener when it flips.
 */
public final class r_2 extends ConnectivityManager.NetworkCallback {
    /** The state last seen and the listener to tell. */
    public static final class Monitor {
        public boolean state;
        public final a_2 listener;

        public Monitor(a_2 listener) {
            this.listener = listener;
        }
    }

    public final Monitor a;
    private final Handler main = new Handler(Looper.getMainLooper());

    public r_2(Monitor monitor) {
        this.a = monitor;
    }

    @Override
    public void onAvailable(Network network) {
        main.post(new DispatchRunnable(this, 1, true));
    }

    @Override
    public void onLost(Network network) {
        main.post(new DispatchRunnable(this, 1, false));
    }
}
