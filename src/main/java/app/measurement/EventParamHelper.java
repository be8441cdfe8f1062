package app.measurement;

import android.os.Bundle;

/** Event parameter helpers. */
public final class EventParamHelper {
    private EventParamHelper() {
    }

    /** Adds the screen's name and class ("_sn", "_sc") to the params, replacing them when override is set. */
    public static void logEvent(ClientInfo.Screen screen, Bundle params, boolean override) {
        if (screen == null) {
            if (override) {
                params.remove("_sn");
                params.remove("_sc");
            }
            return;
        }
        if (override || !params.containsKey("_sn")) {
            if (screen.name != null) params.putString("_sn", screen.name);
            else params.remove("_sn");
        }
        if (override || !params.containsKey("_sc")) params.putString("_sc", screen.className);
    }
}
