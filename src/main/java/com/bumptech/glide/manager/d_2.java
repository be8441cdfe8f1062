package com.bumptech.glide.manager;

import android.app.Activity;
import android.view.View;

import java.util.Set;
import java.util.WeakHashMap;
import java.util.Collections;

/**
 * Waits for the first frame of a view (a copy of Glide's first-frame waiter): a is the view, b the
 * waiter whose r tells the first frame was drawn and q holds the activities waiting for it.
 */
public final class d_2 {
    public final View a;
    public final Waiter b;

    public d_2(Waiter waiter, View view) {
        this.b = waiter;
        this.a = view;
    }

    public static final class Waiter {
        public volatile boolean r;
        public final Set<Activity> q = Collections.newSetFromMap(new WeakHashMap<>());
    }
}
