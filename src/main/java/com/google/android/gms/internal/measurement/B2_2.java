package com.google.android.gms.internal.measurement;

/** A named built-in object of the event-editing runtime (for example "internal.remoteConfig"). */
public final class B2_2 extends i_2 {
    public final String name;
    public final int version;

    public B2_2(String name, int version) {
        this.name = name;
        this.version = version;
    }
}
