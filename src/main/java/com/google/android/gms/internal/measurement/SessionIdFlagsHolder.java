package com.google.android.gms.internal.measurement;

/** The holder of a measurement switch group: INSTANCE is its instance, supplier gives the group (SessionIdFlags). */
public final class SessionIdFlagsHolder {
    public static final SessionIdFlagsHolder INSTANCE = new SessionIdFlagsHolder();
    /**
     * Each get() builds a new SessionIdFlags; nothing is cached.
     */
    public final Source supplier = SessionIdFlags::new;

    /** Gives the switch group. */
    public interface Source {
        Object get();
    }
}
