package app.measurement;

import android.text.TextUtils;

import androidx.collection.LruCache;

import com.google.android.gms.internal.measurement.H_2;
import com.google.android.gms.internal.measurement.z0_2;

import com.google.android.gms.common.internal.Preconditions;

import java.util.Map;

/**
 * LRU cache holding at most 20 entries; missing keys are built from the store's config map on
 * demand.
 */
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
            z0_2 config = (z0_2) map.get(str);
            // Only a config present with a non-zero q() count is processed; otherwise null is
            // returned and nothing is cached.
            if (config != null && config.q() != 0) {
                if (!map.containsKey(str) || map.get(str) == null) {
                    store.removeConfig(str);
                } else {
                    store.updateConfig(str, (z0_2) map.get(str));
                }
                // The result is read back from the store's own cache after the update above has
                // refreshed it.
                return (H_2) store.cache.snapshot().get(str);
            }
        }
        return null;
    }
}
