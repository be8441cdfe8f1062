package app.measurement;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.BundleReceiver;

/** The measurement engine's utilities (a copy of Play-services measurement's utils part). */
public final class EngineUtils extends EventParamHelper {
    public EngineUtils(AppComponents owner) {
        super(owner);
        // This part is counted when it is built, not through a register call.
        owner.expectedComponents++;
    }

    public void onInitialize() {
    }

    /** Whether the app holds permission. */
    public boolean hasPermission(String permission) {
        return ((AppComponents) owner).context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the measurement receiver is declared and enabled. */
    public static boolean isReceiverEnabled(Context context) {
        try {
            // An undeclared receiver throws NameNotFoundException and counts as not enabled.
            return context.getPackageManager().getReceiverInfo(new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementReceiver"), 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the measurement service is declared and enabled. */
    public static boolean isServiceEnabled(Context context) {
        try {
            return context.getPackageManager().getServiceInfo(new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"), 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the app id (or, without one, the ad app id) differs from the stored one. */
    public static boolean appIdChanged(String appId, String storedAppId, String adAppId, String storedAdAppId) {
        // Only when neither app id is set are the ad app ids compared, e.g. ("", null, "x", "y")
        // is true and ("", null, "", "y") is false.
        if (TextUtils.isEmpty(appId) && TextUtils.isEmpty(storedAppId)) {
            return !TextUtils.isEmpty(adAppId) && !adAppId.equals(storedAdAppId);
        }
        // An empty new app id never counts as a change, e.g. ("", "a", "x", "y") is false.
        return !TextUtils.isEmpty(appId) && !appId.equals(storedAppId);
    }

    /** Answers receiver with value under "r". */
    public void sendLong(BundleReceiver receiver, Long value) {
        Bundle bundle = new Bundle();
        // value must be non-null; putLong unboxes it and throws on null.
        bundle.putLong("r", value);
        try {
            // A failed send is logged at warn level, not thrown.
            receiver.send(bundle);
        } catch (RemoteException e) {
            ((AppComponents) owner).logger.warnLog.logValue(e, "Error returning long value to wrapper");
        }
    }
}
