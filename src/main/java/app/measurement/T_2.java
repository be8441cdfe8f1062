package app.measurement;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * The install referrer client of the measurement engine: engine is the engine, c() tells the store's
 * referrer service exists, d() that the referrer was not read yet.
 */
public final class T_2 {
    static final String SERVICE = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
    public final AppComponents engine;

    public T_2(AppComponents owner) {
        this.engine = owner;
    }

    public boolean c() {
        List<ResolveInfo> services = engine.context.getPackageManager().queryIntentServices(new Intent(SERVICE).setPackage("com.android.vending"), 0);
        return services != null && !services.isEmpty();
    }

    public boolean d() {
        return engine.prefs.K != null && engine.prefs.K.get() == null;
    }
}
