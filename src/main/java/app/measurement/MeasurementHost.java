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
    private final Map<String, Map<String, PendingAction>> userProperties = new HashMap<>();
    private final Map<String, Map<String, ConditionalPropertyParcel>> conditional = new HashMap<>();
    private final Map<String, Bundle> defaultParams = new HashMap<>();
    public volatile C0_2 currentScreen;
    public volatile boolean collectionEnabled = true;

    public MeasurementHost(Context context) {
        this.prefs = context.getSharedPreferences("measurement.host", Context.MODE_PRIVATE);
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    private static String key(AppCallback app) {
        return app == null ? "" : app.q;
    }

    @Override
    public synchronized void enableCollection(AppCallback callback) {
        collectionEnabled = true;
    }

    @Override
    public synchronized byte[] getEventBytes(EventParcel eventParcel, String str) {
        return eventParcel == null ? new byte[0] : eventParcel.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    @Override
    public synchronized void logEvent(Bundle bundle, AppCallback callback) {
        defaultParams.put(key(callback), bundle == null ? new Bundle() : new Bundle(bundle));
    }

    @Override
    public synchronized void logEventParcel(EventParcel eventParcel, AppCallback callback) {
        if (collectionEnabled) events.computeIfAbsent(key(callback), k -> new ArrayList<>()).add(eventParcel);
    }

    @Override
    public synchronized String getAppInstanceId(AppCallback callback) {
        String id = prefs.getString("app_instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("app_instance_id", id).apply();
        }
        return id;
    }

    @Override
    public synchronized List getConditionalUserProperties(String str, String str2, AppCallback callback) {
        return new ArrayList<>(conditional.getOrDefault(key(callback), new HashMap<>()).values());
    }

    @Override
    public synchronized List getUserProperties(String str, String str2, boolean flag, AppCallback callback) {
        return new ArrayList<>(userProperties.getOrDefault(key(callback), new HashMap<>()).values());
    }

    @Override
    public synchronized void removeAppData(AppCallback callback) {
        String app = key(callback);
        events.remove(app);
        userProperties.remove(app);
        conditional.remove(app);
        defaultParams.remove(app);
    }

    @Override
    public synchronized void resetData(AppCallback callback) {
        removeAppData(callback);
        prefs.edit().remove("app_instance_id").apply();
    }

    @Override
    public synchronized void setConditionalUserProperty(ConditionalPropertyParcel property, AppCallback callback) {
        conditional.computeIfAbsent(key(callback), k -> new HashMap<>()).put(property.property.r, property);
    }

    @Override
    public synchronized void setUserProperty(PendingAction property, AppCallback callback) {
        Map<String, PendingAction> properties = userProperties.computeIfAbsent(key(callback), k -> new HashMap<>());
        if (property.b() == null) {
            properties.remove(property.r);
        } else {
            properties.put(property.r, property);
        }
    }

    @Override
    public synchronized void uploadBatch(AppCallback callback) {
    }

    @Override
    public synchronized List getConditionalUserPropertiesAcrossApps(String str, String str2, String str3) {
        return new ArrayList<>(conditional.getOrDefault(str2, new HashMap<>()).values());
    }

    @Override
    public synchronized List getUserPropertiesAcrossApps(String str, String str2, String str3, boolean flag) {
        return new ArrayList<>(userProperties.getOrDefault(str2, new HashMap<>()).values());
    }

    @Override
    public synchronized void recordSessionStart(long value, String str, String str2, String str3) {
        currentScreen = new C0_2(str, str2, value);
    }

    public synchronized List<EventParcel> events(String packageName) {
        return new ArrayList<>(events.getOrDefault(packageName, new ArrayList<>()));
    }

    public synchronized Bundle defaultParameters(String packageName) {
        Bundle bundle = defaultParams.get(packageName);
        return bundle == null ? null : new Bundle(bundle);
    }
}
