package app.measurement;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.BundleReceiver;

/** The measurement engine's utilities (a copy of Play-services measurement's utils part). */
public final class i1_2 extends EventParamHelper {
    public i1_2(AppComponents owner) {
        super(owner);
        owner.expectedComponents++;
    }

    public void H1() {
    }

    /** Whether the app holds permission. */
    public boolean M1(String permission) {
        return ((AppComponents) owner).context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the measurement receiver is declared and enabled. */
    public static boolean S1(Context context) {
        try {
            return context.getPackageManager().getReceiverInfo(new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementReceiver"), 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the measurement service is declared and enabled. */
    public static boolean T1(Context context) {
        try {
            return context.getPackageManager().getServiceInfo(new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"), 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the app id (or, without one, the ad app id) differs from the stored one. */
    public static boolean U1(String appId, String storedAppId, String adAppId, String storedAdAppId) {
        if (TextUtils.isEmpty(appId) && TextUtils.isEmpty(storedAppId)) {
            return !TextUtils.isEmpty(adAppId) && !adAppId.equals(storedAdAppId);
        }
        return !TextUtils.isEmpty(appId) && !appId.equals(storedAppId);
    }

    /** Answers receiver with value under "r". */
    public void B1(BundleReceiver receiver, Long value) {
        Bundle bundle = new Bundle();
        bundle.putLong("r", value);
        try {
            receiver.send(bundle);
        } catch (RemoteException e) {
            ((AppComponents) owner).logger.y.logValue(e, "Error returning long value to wrapper");
        }
    }
}
