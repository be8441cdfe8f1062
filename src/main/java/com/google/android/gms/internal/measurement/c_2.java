package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of the event-editing runtime's current run (one per runtime, reset by each run): a the
 * event as logged, b the event after editing, c the events the run created.
 */
public final class c_2 {
    public b a;
    public b b;
    public final List<b> c = new ArrayList<>();

    public void reset(b event) {
        a = event;
        b = event;
        c.clear();
    }
}
