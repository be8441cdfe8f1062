package app.measurement;

import java.util.HashMap;
import java.util.Map;

/**
 * The service side of the measurement engine: the apps it knows (t) and their conditional user
 * properties, set with l() and cleared with i(). a() checks it is started.
 */
public final class e1_2 {
    private final Map<String, k1_2> apps = new HashMap<>();
    private final Map<String, Map<String, y1.c_2>> conditional = new HashMap<>();
    public volatile boolean started = true;

    public void a() {
        if (!started) throw new IllegalStateException("UploadController is not initialized");
    }

    public synchronized void register(k1_2 app) {
        apps.put(app.q, app);
    }

    public synchronized k1_2 t(String appId) {
        return apps.get(appId);
    }

    public synchronized void l(y1.c_2 property, k1_2 app) {
        conditional.computeIfAbsent(app.q, k -> new HashMap<>()).put(property.s.r, property);
    }

    public synchronized void i(y1.c_2 property, k1_2 app) {
        Map<String, y1.c_2> properties = conditional.get(app.q);
        if (properties != null) properties.remove(property.s.r);
    }

    public synchronized Map<String, y1.c_2> conditionalProperties(String appId) {
        Map<String, y1.c_2> properties = conditional.get(appId);
        return properties == null ? new HashMap<>() : new HashMap<>(properties);
    }
}
