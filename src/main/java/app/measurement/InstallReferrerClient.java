package app.measurement;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * The install referrer client of the measurement engine: engine is the engine, isServiceAvailable() tells the
 * store's referrer service exists, isReferrerUnread() that the referrer was not read yet.
 */
public final class InstallReferrerClient {
    static final String SERVICE = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
    public final AppComponents engine;

    public InstallReferrerClient(AppComponents owner) {
        this.engine = owner;
    }

    public boolean isServiceAvailable() {
        // The query is limited to the Play Store package, so only its referrer service counts.
        List<ResolveInfo> services = engine.context.getPackageManager().queryIntentServices(new Intent(SERVICE).setPackage("com.android.vending"), 0);
        // A null or empty result means no matching service exists.
        return services != null && !services.isEmpty();
    }

    public boolean isReferrerUnread() {
        // This is false before the preferences are loaded, because installReferrer is still null
        // then.
        return engine.prefs.installReferrer != null && engine.prefs.installReferrer.get() == null;
    }
}
