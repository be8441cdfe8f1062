package app.refs;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.Map;

import app.dispatch.DispatchRunnable;

/**
 * Values in use, held weakly by key (a copy of Glide's active resources): a daemon thread
 * (DispatchRunnable kind 17) removes each entry whose value was collected.
 */
public final class ActiveEntries {
    public final ReferenceQueue<Object> queue = new ReferenceQueue<>();
    private final Map<Object, WeakEntry> entries = new HashMap<>();

    public ActiveEntries() {
        Thread cleaner = new Thread(new DispatchRunnable(this, 17), "active-entries");
        // Daemon, so the cleaner thread never keeps the process alive.
        cleaner.setDaemon(true);
        cleaner.start();
    }

    public synchronized void put(Object key, Object value) {
        // Replacing a key leaves the old entry to be queued later. removeEntry then ignores it.
        entries.put(key, new WeakEntry(key, value, queue));
    }

    public synchronized Object get(Object key) {
        WeakEntry entry = entries.get(key);
        // Returns null both when the key is absent and when its value was collected.
        return entry == null ? null : entry.get();
    }

    /** Drops the entry if it is still the one held under its key. */
    public synchronized void removeEntry(WeakEntry entry) {
        // The identity check keeps a stale entry from removing a newer one under the same key.
        if (entries.get(entry.key) == entry) entries.remove(entry.key);
    }
}
