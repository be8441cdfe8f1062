/*
 * Serializes an AppInfo into an ObjectEncoderContext as four named fields, in a fixed order:
 * package name, version name, app build version and device manufacturer. The encoder holds no
 * per-call state, so the single INSTANCE and the static descriptors can serve every call.
 */
package app.metrics;

import app.encoders.FieldDescriptor;
import app.encoders.ObjectEncoder;
import app.encoders.ObjectEncoderContext;

import java.io.IOException;

public final class AppInfoEncoder implements ObjectEncoder {
    public static final AppInfoEncoder INSTANCE = new AppInfoEncoder();
    public static final FieldDescriptor PACKAGE_NAME = FieldDescriptor.of("packageName");
    public static final FieldDescriptor VERSION_NAME = FieldDescriptor.of("versionName");
    public static final FieldDescriptor APP_BUILD_VERSION = FieldDescriptor.of("appBuildVersion");
    public static final FieldDescriptor DEVICE_MANUFACTURER = FieldDescriptor.of("deviceManufacturer");

    @Override
    public final void encode(Object value, Object obj) throws IOException {
        // Both casts throw ClassCastException if the caller passes anything other than an AppInfo
        // and an ObjectEncoderContext, before any field is written.
        AppInfo appInfo = (AppInfo) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj;
        objectEncoderContext.add(PACKAGE_NAME, appInfo.packageName);
        objectEncoderContext.add(VERSION_NAME, appInfo.versionName);
        objectEncoderContext.add(APP_BUILD_VERSION, appInfo.appBuildVersion);
        objectEncoderContext.add(DEVICE_MANUFACTURER, appInfo.deviceManufacturer);
    }
}
