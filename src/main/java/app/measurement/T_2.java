package app.measurement;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * The install referrer client of the measurement engine: b_2 is the engine, c() tells the store's
 * referrer service exists, d() that the referrer was not read yet.
 */
public final class T_2 {
    static final String SERVICE = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
    public final c0_2 b_2;

    public T_2(c0_2 owner) {
        this.b_2 = owner;
    }

    public boolean c() {
        List<ResolveInfo> services = b_2.q.getPackageManager().queryIntentServices(new Intent(SERVICE).setPackage("com.android.vending"), 0);
        return services != null && !services.isEmpty();
    }

    public boolean d() {
        return b_2.x.K != null && b_2.x.K.get() == null;
    }
}
