package com.google.android.gms.internal.measurement;

/** The holder of a measurement switch group: r is its instance, q gives the group (e3_2). */
public final class d3_2 {
    public static final d3_2 r = new d3_2();
    public final Source q = e3_2::new;

    /** Gives the switch group. */
    public interface Source {
        Object a();
    }
}
