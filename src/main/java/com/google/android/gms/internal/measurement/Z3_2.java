package com.google.android.gms.internal.measurement;

/** The holder of a measurement switch group: r is its instance, q gives the group (a4_2). */
public final class Z3_2 {
    public static final Z3_2 r = new Z3_2();
    public final Source q = a4_2::new;

    /** Gives the switch group. */
    public interface Source {
        Object a();
    }
}
