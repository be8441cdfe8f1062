/*
 * Holds the app and device details that a SessionEvent pairs with a session: package name, version
 * name, build version and device manufacturer, all fixed at construction.
 */
package app.metrics;

/** The app a session event is about. */
public final class AppInfo {
    public final String packageName;
    public final String versionName;
    public final String appBuildVersion;
    public final String deviceManufacturer;

    public AppInfo(String packageName, String versionName, String appBuildVersion, String deviceManufacturer) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.appBuildVersion = appBuildVersion;
        this.deviceManufacturer = deviceManufacturer;
    }
}
