package com.google.android.gms.internal.measurement;

/** Builds an I0_2: r is the message being built, k() adds a parameter, d() ends it. */
public final class H0_2 {
    public I0_2 r = new I0_2();
    private boolean built;

    /** Copies the message before a change once it has been handed out. */
    public void f() {
        if (built) {
            I0_2 copy = new I0_2();
            copy.time = r.time;
            copy.params.addAll(r.params);
            r = copy;
            built = false;
        }
    }

    public H0_2 k(K0_2 param) {
        f();
        r.params.add(param.r);
        return this;
    }

    public I0_2 d() {
        built = true;
        return r;
    }
}
