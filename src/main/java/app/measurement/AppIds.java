package app.measurement;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app's ids as the measurement engine knows them (a copy of Play-services measurement's app-id
 * part): its app id from the google_app_id string, adMobAppId the ad app id from the manifest, userId
 * the user id set by the app.
 */
public final class AppIds extends EngineComponent {
    public final long serviceVersion;
    private String gmpAppId;
    public String adMobAppId;
    public String userId;

    public AppIds(AppComponents owner, long serviceVersion) {
        super(owner);
        this.serviceVersion = serviceVersion;
    }

    /** Counts itself among the engine's parts. */
    public void register() {
        ((AppComponents) owner).expectedComponents++;
    }

    /** Reads the ids. */
    public void readIds() {
        Context context = ((AppComponents) owner).context;
        // getIdentifier returns 0 when the app has no such string resource, and gmpAppId is then
        // null.
        int id = context.getResources().getIdentifier("google_app_id", "string", context.getPackageName());
        gmpAppId = id != 0 ? context.getString(id) : null;
        try {
            // A missing meta-data bundle, a missing key or a failed package lookup all leave
            // adMobAppId null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            adMobAppId = info.metaData != null ? info.metaData.getString("com.google.android.gms.ads.APPLICATION_ID") : null;
        } catch (PackageManager.NameNotFoundException e) {
            adMobAppId = null;
        }
    }

    public void checkInitialized() {
        // Reading the app id throws until this part is marked initialized.
        if (!initialized) throw new IllegalStateException("Not initialized");
    }

    public String getGmpAppId() {
        checkInitialized();
        return gmpAppId;
    }

    /** The user changed: the local data of the last one is dropped. */
    public void clearLocalData() {
        ((AppComponents) owner).getLocalDatabase().delete();
    }
}
