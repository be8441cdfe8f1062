package app.measurement;

import com.google.android.gms.internal.measurement.EesRuntime;
import com.google.android.gms.internal.measurement.EesConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The measurement settings of the app: whether stored events are uploaded, and how often; and
 * each app's event-editing (EES) config (configMap) with the runtimes built from
 * them (cache, which builds a runtime on first use).
 */
public final class ConfigStore {
    public volatile boolean uploadEnabled = true;
    /**
     * 3600000 ms is one hour.
     */
    public volatile long uploadIntervalMillis = 3600000L;
    public final UploadController service;
    public final AppContext context;
    /**
     * A concurrent map, so configs can be set and read on different threads.
     */
    public final Map<String, EesConfig> configMap = new ConcurrentHashMap<>();
    public final ConfigCache cache = new ConfigCache(this);

    public ConfigStore(UploadController service) {
        this.service = service;
        this.context = service.appContext;
    }

    /** The store is read once the service has started. */
    public void checkInitialized() {
        // Uses the service's started flag; the store has no flag of its own.
        if (!service.started) throw new IllegalStateException("Not initialized");
    }

    /** Sets (or, with null, drops) the EES config of appId; its runtime is rebuilt on next use. */
    public void setConfig(String appId, EesConfig config) {
        if (config == null) {
            configMap.remove(appId);
        } else {
            configMap.put(appId, config);
        }
        // Dropping the cached runtime makes the next use build one from the new config, or, after
        // a removal, find none.
        cache.remove(appId);
    }

    public void removeConfig(String appId) {
        // Only the runtime is dropped; the config stays in configMap, so the next use rebuilds
        // from it.
        cache.remove(appId);
    }

    /** Builds the runtime of appId from config, with the app's metadata and remote config in reach of its rules. */
    public void updateConfig(String appId, EesConfig config) {
        EesRuntime runtime = new EesRuntime(config);
        // call() runs here, so both objects are computed once when the runtime is built, not on
        // each rule run.
        runtime.addObject("internal.appMetadata", new ResultCallable(this, appId, 2).call());
        runtime.addObject("internal.remoteConfig", new ResultCallable(this, appId, 1).call());
        // Cached only after both objects are added, so the cache never holds a runtime missing
        // them.
        cache.put(appId, runtime);
    }

    /** The remote-config values of appId's EES config (empty without one). */
    public Map<String, String> values(String appId) {
        EesConfig config = configMap.get(appId);
        // A copy, so callers may change the returned map without touching the stored config.
        return config == null ? new HashMap<>() : new HashMap<>(config.values);
    }
}
