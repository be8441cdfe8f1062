/*
 * Initializable component holding an app name, a set of names, two optional times, and a map of
 * SessionEntry objects keyed by integer id that is filled on demand.
 */
package app.measurement;

import androidx.collection.ArrayMap;

import java.util.HashSet;

public final class SessionState extends InitializableComponent {
    public String appName;
    public HashSet names;
    public ArrayMap cache;
    public Long firstTime;
    public Long lastTime;

    @Override
    public final void onInitialize() {
    }

    /**
     * Returns the existing entry for the id, or creates one with the current appName, stores it
     * and returns it. cache must be assigned before the first call.
     */
    public final SessionEntry getOrCreateEntry(Integer eventId) {
        if (this.cache.containsKey(eventId)) {
            return (SessionEntry) this.cache.get(eventId);
        }
        SessionEntry entry = new SessionEntry(this, this.appName);
        this.cache.put(eventId, entry);
        return entry;
    }

    public SessionState(UploadController controller) {
        super(controller);
    }
}
