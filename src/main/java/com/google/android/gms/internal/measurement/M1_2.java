package com.google.android.gms.internal.measurement;

import java.util.concurrent.Callable;

/** A value of the event-editing runtime computed when it is read: a() calls its body. */
public final class M1_2 {
    public final Callable<?> body;

    public M1_2(Callable<?> body) {
        this.body = body;
    }

    public Object a() throws Exception {
        return body.call();
    }
}
