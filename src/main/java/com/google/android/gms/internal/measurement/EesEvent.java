/*
 * Value type for runtime events: equals and hashCode use name, timestamp and params together, so
 * the runtime's renamed copies, which get a new params map, compare by content.
 */
package com.google.android.gms.internal.measurement;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/** An event as the event-editing runtime (EES) sees it: its name, its time in ms and its parameters. */
public final class EesEvent {
    public final String name;
    public final long timestamp;
    public final Map<String, Object> params;

    public EesEvent(String name, long time, Map<String, Object> params) {
        this.name = name;
        this.timestamp = time;
        // Null params become an empty map so equals, hashCode and toString need no null check; a
        // given map is stored as is, not copied.
        this.params = params == null ? new HashMap<>() : params;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof EesEvent)) return false;
        EesEvent that = (EesEvent) other;
        return name.equals(that.name) && this.timestamp == that.timestamp && params.equals(that.params);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, timestamp, params);
    }

    @Override
    public String toString() {
        return "Event{name='" + name + "', timestamp=" + timestamp + ", params=" + params + "}";
    }
}
