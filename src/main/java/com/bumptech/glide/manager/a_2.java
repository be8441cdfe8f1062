package com.bumptech.glide.manager;

/** Told when the device goes on or offline (a copy of Glide's connectivity listener). */
public interface a_2 {
    void a(boolean isConnected);
}
