package n1;

import android.content.Context;
import android.os.Build;

/** Play-services' package-manager wrapper: g() tells whether the app runs as an instant app. */
public final class b {
    private final Context context;

    private b(Context context) {
        this.context = context;
    }

    public static b a(Context context) {
        return new b(context);
    }

    public boolean g() {
        return Build.VERSION.SDK_INT >= 26 && context.getPackageManager().isInstantApp();
    }
}
