/*
 * Callable that builds values for one package from a ConfigStore, chosen by mode. Mode 0 returns a
 * map describing the app. Mode 1 returns a named object exposing a getValue member. Any other mode
 * returns an EesLazyValue around a mode-0 callable. The map holds the platform, the package name
 * and a constant gmp_version, plus version fields when the event store has app metadata for the
 * package.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.EesNamedObject;
import com.google.android.gms.internal.measurement.EesLazyValue;

import java.util.HashMap;
import java.util.concurrent.Callable;

import tasks.ValueGetter;

public final class ResultCallable implements Callable {
    public final int mode;
    public final ConfigStore owner;
    public final String packageName;

    public ResultCallable(ConfigStore owner, String packageName, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.packageName = packageName;
    }

    @Override
    public final Object call() {
        switch (mode) {
            case 0:
                ConfigStore owner = this.owner;
                EventStore serviceContext = owner.service.startedEventStore;
                UploadController.requireComponent(serviceContext);
                String packageName = this.packageName;
                AppMetadata metadata = serviceContext.getAppInfo(packageName);
                HashMap map = new HashMap();
                map.put("platform", "android");
                map.put("package_name", packageName);
                ((AppContext) owner.context).config.getGmpVersion();
                map.put("gmp_version", 76003L);
                // Without metadata for the package, the map holds only platform, package_name and
                // gmp_version.
                if (metadata != null) {
                    String appVersion = metadata.getAppVersion();
                    // app_version is left out when null, while both numeric versions are added
                    // whenever metadata exists.
                    if (appVersion != null) {
                        map.put("app_version", appVersion);
                    }
                    map.put("app_version_int", metadata.getVersionInt());
                    map.put("dynamite_version", metadata.getDynamiteVersion());
                }
                return map;
            case 1:
                ConfigStore owner2 = this.owner;
                String packageName2 = this.packageName;
                // The getter is built from the same store and package name as this callable.
                ValueGetter getter = new ValueGetter(3, owner2, packageName2);
                com.google.android.gms.internal.measurement.EesObject remoteConfig = new EesNamedObject("internal.remoteConfig", 0);
                remoteConfig.members.put("getValue", new EesLazyValue(getter));
                return remoteConfig;
            default:
                ConfigStore owner3 = this.owner;
                String packageName3 = this.packageName;
                // Wraps a new mode-0 callable instead of building the map now, so the map is
                // produced only when that callable's call() runs.
                ResultCallable callable = new ResultCallable(owner3, packageName3, 0);
                return new EesLazyValue(callable);
        }
    }
}
