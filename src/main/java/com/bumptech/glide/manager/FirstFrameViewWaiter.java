package com.bumptech.glide.manager;

import android.app.Activity;
import android.view.View;

import java.util.Set;
import java.util.WeakHashMap;
import java.util.Collections;

/**
 * Waits for the first frame of a view (a copy of Glide's first-frame waiter): the view and the
 * waiter, which tells whether the first frame was drawn and holds the activities waiting for it.
 */
public final class FirstFrameViewWaiter {
    public final View view;
    public final Waiter waiter;

    public FirstFrameViewWaiter(Waiter waiter, View view) {
        this.waiter = waiter;
        this.view = view;
    }

    public static final class Waiter {
        /**
         * volatile so a value set on one thread is seen on others without a lock.
         */
        public volatile boolean isFirstFrameSet;
        /**
         * Weak keys keep a waiting activity from being held alive. The set has no lock of its own,
         * so callers must synchronize.
         */
        public final Set<Activity> pendingActivities = Collections.newSetFromMap(new WeakHashMap<>());
    }
}
