package com.google.android.gms.internal.measurement;

import java.util.concurrent.Callable;

/** A value of the event-editing runtime computed when it is read: get() calls its body. */
public final class EesLazyValue {
    public final Callable<?> body;

    public EesLazyValue(Callable<?> body) {
        this.body = body;
    }

    /**
     * The body runs on every call and nothing is cached; its exception passes through.
     */
    public Object get() throws Exception {
        return body.call();
    }
}
