/*
 * Answers measurement service calls in process and uploads nothing. Events, user properties,
 * conditional properties and default parameters are kept in per-app maps keyed by package name.
 * One app-instance id is kept in the "measurement.host" preferences. Every overridden method that
 * touches the maps is synchronized on the host, so the maps change only under that lock. events()
 * and defaultParameters() hand out copies for inspection.
 */
package app.measurement;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in host for the Play-services measurement service (IMeasurementService): a plain
 * in-process stand-in that lets the engine's copies run without Google Play services. It keeps
 * what it is sent (events, user and conditional properties, default event parameters, the current
 * screen) in memory per app, gives each install one app-instance id (kept in the app's
 * preferences), and uploads nothing.
 */
public final class MeasurementHost implements MeasurementService {
    private final SharedPreferences prefs;
    private final Map<String, List<EventParcel>> events = new HashMap<>();
    private final Map<String, Map<String, UserAttributeParcel>> userProperties = new HashMap<>();
    private final Map<String, Map<String, ConditionalPropertyParcel>> conditional = new HashMap<>();
    private final Map<String, Bundle> defaultParams = new HashMap<>();
    public volatile ScreenInfo currentScreen;
    public volatile boolean collectionEnabled = true;

    public MeasurementHost(Context context) {
        this.prefs = context.getSharedPreferences("measurement.host", Context.MODE_PRIVATE);
    }

    @Override
    public IBinder asBinder() {
        // No binder backs this host, so callers get null.
        return null;
    }

    /**
     * A null app is filed under the empty-string key instead of failing.
     */
    private static String key(AppParcel app) {
        return app == null ? "" : app.packageName;
    }

    @Override
    public synchronized void enableCollection(AppParcel app) {
        // This call only ever turns collection on. collectionEnabled is a public field, so turning
        // it off means writing that field.
        collectionEnabled = true;
    }

    @Override
    public synchronized byte[] getEventBytes(EventParcel eventParcel, String str) {
        // The bytes are the UTF-8 form of the event's toString (origin, name, params). A null
        // event gives an empty array, and str is ignored.
        return eventParcel == null ? new byte[0] : eventParcel.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    @Override
    public synchronized void setDefaultEventParameters(Bundle bundle, AppParcel app) {
        // A copy is stored, so later changes to the caller's bundle don't leak in. A null bundle
        // is stored as an empty one.
        defaultParams.put(key(app), bundle == null ? new Bundle() : new Bundle(bundle));
    }

    @Override
    public synchronized void logEventParcel(EventParcel eventParcel, AppParcel app) {
        // While collection is off, the event is dropped silently. Otherwise it is appended to the
        // app's list, which is created on first use.
        if (collectionEnabled) events.computeIfAbsent(key(app), k -> new ArrayList<>()).add(eventParcel);
    }

    @Override
    public synchronized String getAppInstanceId(AppParcel app) {
        // One id is shared by all apps, and the app argument is ignored. The first call makes a
        // 32-character id: the UUID's 36 characters minus its 4 dashes.
        String id = prefs.getString("app_instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("app_instance_id", id).apply();
        }
        return id;
    }

    @Override
    public synchronized List getConditionalUserProperties(String str, String str2, AppParcel app) {
        // Returns a fresh list. An unknown app gives an empty list, and str and str2 do not filter
        // anything.
        return new ArrayList<>(conditional.getOrDefault(key(app), new HashMap<>()).values());
    }

    @Override
    public synchronized List getUserProperties(String str, String str2, boolean flag, AppParcel app) {
        return new ArrayList<>(userProperties.getOrDefault(key(app), new HashMap<>()).values());
    }

    @Override
    public synchronized void removeAppData(AppParcel app) {
        String appKey = key(app);
        events.remove(appKey);
        userProperties.remove(appKey);
        conditional.remove(appKey);
        defaultParams.remove(appKey);
    }

    @Override
    public synchronized void resetData(AppParcel app) {
        removeAppData(app);
        // Also drops the stored id, so the next getAppInstanceId call makes a new one.
        prefs.edit().remove("app_instance_id").apply();
    }

    @Override
    public synchronized void setConditionalUserProperty(ConditionalPropertyParcel property, AppParcel app) {
        // Entries are keyed by the property's name, so setting the same name again replaces the
        // earlier entry.
        conditional.computeIfAbsent(key(app), k -> new HashMap<>()).put(property.property.name, property);
    }

    @Override
    public synchronized void setUserProperty(UserAttributeParcel property, AppParcel app) {
        Map<String, UserAttributeParcel> properties = userProperties.computeIfAbsent(key(app), k -> new HashMap<>());
        // A null value removes the property instead of storing it.
        if (property.getValue() == null) {
            properties.remove(property.name);
        } else {
            properties.put(property.name, property);
        }
    }

    @Override
    public synchronized void uploadBatch(AppParcel app) {
    }

    @Override
    public synchronized List getConditionalUserPropertiesAcrossApps(String str, String str2, String str3) {
        // str2 is used directly as the package key. str and str3 are ignored.
        return new ArrayList<>(conditional.getOrDefault(str2, new HashMap<>()).values());
    }

    @Override
    public synchronized List getUserPropertiesAcrossApps(String str, String str2, String str3, boolean flag) {
        return new ArrayList<>(userProperties.getOrDefault(str2, new HashMap<>()).values());
    }

    @Override
    public synchronized void setCurrentScreen(long value, String str, String str2, String str3) {
        // Only the first two strings and value are kept; str3 is dropped.
        currentScreen = new ScreenInfo(str, str2, value);
    }

    public synchronized List<EventParcel> events(String packageName) {
        // Returns a copy, so callers can't change the stored list.
        return new ArrayList<>(events.getOrDefault(packageName, new ArrayList<>()));
    }

    public synchronized Bundle defaultParameters(String packageName) {
        Bundle bundle = defaultParams.get(packageName);
        // Returns a copy, or null when nothing was ever set. Setting null stores an empty bundle,
        // which reads back as non-null.
        return bundle == null ? null : new Bundle(bundle);
    }
}
