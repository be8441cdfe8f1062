package app.measurement;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The measurement engine's settings (a copy of Play-services measurement's config): owner is the
 * engine; getManifestFlag() reads a Boolean from the app's manifest meta-data (null when unset),
 * isEnabled() a switch, getSystemProperty() a system property.
 */
public final class EngineConfig extends EngineComponent {
    private final Context context;
    private final Map<MeasurementFlag, Boolean> overrides = new HashMap<>();
    private Bundle metaData;

    public EngineConfig(Object owner, Context context) {
        super(owner);
        this.context = context;
    }

    /** Reads the manifest meta-data once. */
    public void loadMetaData() {
        // Loaded at most once; later calls return at once.
        if (metaData != null) return;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle or an unknown package becomes an empty bundle, so later
            // lookups find nothing instead of failing on null.
            metaData = info.metaData != null ? info.metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            metaData = new Bundle();
        }
        // Set on the failure path too, since an empty bundle still answers every lookup.
        initialized = true;
    }

    public Boolean getManifestFlag(String key) {
        loadMetaData();
        // containsKey comes first because getBoolean gives false for an absent key, which would
        // look like a stored false.
        return metaData.containsKey(key) ? Boolean.valueOf(metaData.getBoolean(key)) : null;
    }

    /**
     * appId is not consulted; overrides hold one value per flag. Synchronized with set, so the
     * HashMap is never read mid-write.
     */
    public synchronized boolean isEnabled(String appId, MeasurementFlag flag) {
        Boolean value = overrides.get(flag);
        return value != null ? value : flag.defaultValue;
    }

    public synchronized void set(MeasurementFlag flag, boolean value) {
        overrides.put(flag, value);
    }

    /** True when the engine runs inside the measurement service itself, never for the app. */
    public boolean isServiceProcess() {
        return false;
    }

    /** True when the manifest asks to defer collection until the app allows it. */
    public boolean isCollectionDeactivated() {
        Boolean deferred = getManifestFlag("firebase_analytics_collection_deactivated");
        // An absent flag reads as not deactivated.
        return deferred != null && deferred;
    }

    public String getSystemProperty(String property) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            // SystemProperties is not public API, so it is reached by reflection; an unset
            // property returns the "" default, and any reflective failure returns "" too.
            return (String) properties.getMethod("get", String.class, String.class).invoke(null, property, "");
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }
}
