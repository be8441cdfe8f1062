package com.google.android.gms.internal.measurement;

/** The holder of a measurement switch group: INSTANCE is its instance, supplier gives the group (RolloutFlags). */
public final class RolloutFlagsHolder {
    public static final RolloutFlagsHolder INSTANCE = new RolloutFlagsHolder();
    /**
     * Each get() builds a new RolloutFlags; nothing is cached.
     */
    public final Source supplier = RolloutFlags::new;

    /** Gives the switch group. */
    public interface Source {
        Object get();
    }
}
