package com.google.android.gms.internal.measurement;

/** Builds an L0_2: i() names it, j(), k() and l() give its value. */
public final class K0_2 {
    final L0_2 r = new L0_2();

    public K0_2 i(String name) {
        r.name = name;
        return this;
    }

    public K0_2 j(String value) {
        r.stringValue = value;
        return this;
    }

    public K0_2 k(long value) {
        r.longValue = value;
        return this;
    }

    public K0_2 l(double value) {
        r.doubleValue = value;
        return this;
    }
}
