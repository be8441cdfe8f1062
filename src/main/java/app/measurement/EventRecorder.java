package app.measurement;

import android.os.Bundle;

import java.util.ArrayDeque;

/**
 * Where the engine's events go. The real engine hands them to the Play-services measurement
 * service, which stores and uploads them to its backend (a host); this is a plain stand-in that
 * keeps the last 100 events in memory and logs each one.
 */
public final class EventRecorder {
    /** One logged event. */
    public static final class Event {
        public final String origin;
        public final String name;
        public final Bundle params;
        public final long time;

        Event(String origin, String name, Bundle params, long time) {
            this.origin = origin;
            this.name = name;
            this.params = params;
            this.time = time;
        }
    }

    public final AppContext engine;
    public final ArrayDeque<Event> recent = new ArrayDeque<>();

    public EventRecorder(AppContext engine) {
        this.engine = engine;
    }

    public void sendEvent(String origin, String name, Bundle params) {
        // Each event is stamped with the wall-clock time in ms.
        logEvent(System.currentTimeMillis(), params, origin, name);
    }

    /** Applies the data-collection switch: with collection off, the kept events are dropped. */
    public synchronized void updateDataCollection() {
        if (!engine.isDataCollectionEnabled()) recent.clear();
    }

    public synchronized void logEvent(long time, Bundle params, String origin, String name) {
        // While collection is off, events are dropped rather than kept for later.
        if (!engine.isDataCollectionEnabled()) return;
        // The oldest event is evicted first, so at most 100 are kept. The 101st event pushes out
        // the first.
        if (recent.size() == 100) recent.removeFirst();
        // The params are copied, so later changes by the caller do not alter the kept event.
        recent.addLast(new Event(origin, name, new Bundle(params), time));
        engine.logger.debugLog.logValue(name, "Logging event (origin " + origin + ")");
    }
}
