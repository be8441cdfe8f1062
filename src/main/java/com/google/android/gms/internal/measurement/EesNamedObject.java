package com.google.android.gms.internal.measurement;

/** A named built-in object of the event-editing runtime (for example "internal.remoteConfig"). */
public final class EesNamedObject extends EesObject {
    public final String name;
    public final int version;

    /**
     * Members start empty.
     */
    public EesNamedObject(String name, int version) {
        this.name = name;
        this.version = version;
    }
}
