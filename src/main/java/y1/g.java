package y1;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The measurement engine's settings (a copy of Play-services measurement's config): q is the
 * engine; l1() reads a Boolean from the app's manifest meta-data (null when unset), m1() a switch,
 * f1() a system property.
 */
public final class g extends I3.b {
    private final Context context;
    private final Map<A_2, Boolean> overrides = new HashMap<>();
    private Bundle metaData;

    public g(Object owner, Context context) {
        super(owner);
        this.context = context;
    }

    /** Reads the manifest meta-data once. */
    public void i1() {
        if (metaData != null) return;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData != null ? info.metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            metaData = new Bundle();
        }
        r = true;
    }

    public Boolean l1(String key) {
        i1();
        return metaData.containsKey(key) ? Boolean.valueOf(metaData.getBoolean(key)) : null;
    }

    public synchronized boolean m1(String appId, A_2 flag) {
        Boolean value = overrides.get(flag);
        return value != null ? value : flag.defaultValue;
    }

    public synchronized void set(A_2 flag, boolean value) {
        overrides.put(flag, value);
    }

    /** True when the engine runs inside the measurement service itself, never for the app. */
    public boolean q1() {
        return false;
    }

    /** True when the manifest asks to defer collection until the app allows it. */
    public boolean o1() {
        Boolean deferred = l1("firebase_analytics_collection_deactivated");
        return deferred != null && deferred;
    }

    public String f1(String property) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class, String.class).invoke(null, property, "");
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }
}
