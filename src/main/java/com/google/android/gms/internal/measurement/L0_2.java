package com.google.android.gms.internal.measurement;

/** A stored event parameter (a name with a string, integer or double value); u() starts one. */
public final class L0_2 {
    public String name;
    public String stringValue;
    public Long longValue;
    public Double doubleValue;

    public static K0_2 u() {
        return new K0_2();
    }
}
