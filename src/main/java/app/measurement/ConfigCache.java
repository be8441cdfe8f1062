/*
 * Least-recently-used cache of at most 20 entries, keyed by non-empty strings, whose misses are
 * filled from a ConfigStore. create() syncs the store's entry for the key, then returns the
 * store's cached runtime for it. The store must be initialized before any miss, or
 * checkInitialized throws.
 */
package app.measurement;

import android.text.TextUtils;

import androidx.collection.LruCache;

import com.google.android.gms.internal.measurement.EesRuntime;
import com.google.android.gms.internal.measurement.EesConfig;

import com.google.android.gms.common.internal.Preconditions;

import java.util.Map;

public final class ConfigCache extends LruCache {
    public final ConfigStore service;

    public ConfigCache(ConfigStore store) {
        super(20);
        this.service = store;
    }

    @Override
    public final Object create(Object obj) {
        String str = (String) obj;
        // Empty or null keys fail here, before the store is touched.
        Preconditions.checkNotEmpty(str);
        ConfigStore store = this.service;
        store.checkInitialized();
        Preconditions.checkNotEmpty(str);
        if (!TextUtils.isEmpty(str)) {
            Map map = store.configMap;
            EesConfig config = (EesConfig) map.get(str);
            // Only a config present with a non-zero ruleCount() is processed; otherwise null is
            // returned and nothing is cached.
            if (config != null && config.ruleCount() != 0) {
                // A present, non-null config is pushed into the store with updateConfig; otherwise
                // the key is removed from the store.
                if (!map.containsKey(str) || map.get(str) == null) {
                    store.removeConfig(str);
                } else {
                    store.updateConfig(str, (EesConfig) map.get(str));
                }
                // The result comes from the store's own cache after that update, and may be null.
                return (EesRuntime) store.cache.snapshot().get(str);
            }
        }
        return null;
    }
}
