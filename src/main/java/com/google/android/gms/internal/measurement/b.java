package com.google.android.gms.internal.measurement;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/** An event as the event-editing runtime (EES) sees it: a its name, b its time in ms, c its parameters. */
public final class b {
    public final String a;
    public final long b;
    public final Map<String, Object> c;

    public b(String name, long time, Map<String, Object> params) {
        this.a = name;
        this.b = time;
        this.c = params == null ? new HashMap<>() : params;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof b)) return false;
        b that = (b) other;
        return a.equals(that.a) && this.b == that.b && c.equals(that.c);
    }

    @Override
    public int hashCode() {
        return Objects.hash(a, b, c);
    }

    @Override
    public String toString() {
        return "Event{name='" + a + "', timestamp=" + b + ", params=" + c + "}";
    }
}
