package app.measurement;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app's ids as the measurement engine knows them (a copy of Play-services measurement's app-id
 * part): its app id from the google_app_id string, C the ad app id from the manifest, F the user
 * id set by the app.
 */
public final class D extends EngineComponent {
    public final long serviceVersion;
    private String gmpAppId;
    public String C;
    public String F;

    public D(AppComponents owner, long serviceVersion) {
        super(owner);
        this.serviceVersion = serviceVersion;
    }

    /** Counts itself among the engine's parts. */
    public void g1() {
        ((AppComponents) owner).expectedComponents++;
    }

    /** Reads the ids. */
    public void i1() {
        Context context = ((AppComponents) owner).context;
        int id = context.getResources().getIdentifier("google_app_id", "string", context.getPackageName());
        gmpAppId = id != 0 ? context.getString(id) : null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            C = info.metaData != null ? info.metaData.getString("com.google.android.gms.ads.APPLICATION_ID") : null;
        } catch (PackageManager.NameNotFoundException e) {
            C = null;
        }
    }

    public void f1() {
        if (!initialized) throw new IllegalStateException("Not initialized");
    }

    public String j1() {
        f1();
        return gmpAppId;
    }

    public String k1() {
        f1();
        return gmpAppId;
    }

    /** The user changed: the local data of the last one is dropped. */
    public void l1() {
        ((AppComponents) owner).getLocalDatabase().j1();
    }
}
