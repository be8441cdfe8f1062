package app.measurement;

import java.util.HashMap;
import java.util.Map;

/** The engine's switches, all on unless set off; screen reporting is on too. */
public final class MeasurementConfig {
    private final Map<String, Boolean> flags = new HashMap<>();
    public boolean trackingDisabled;

    /**
     * appId is not consulted, so the same switches apply to every app.
     */
    public synchronized boolean isEnabled(String appId, String flag) {
        Boolean value = flags.get(flag);
        // A flag that was never set counts as on.
        return value == null || value;
    }

    public synchronized void setEnabled(String flag, boolean enabled) {
        flags.put(flag, enabled);
    }

    public boolean isTrackingDisabled() {
        return trackingDisabled;
    }

    /** The version of the measurement module this engine copies. */
    public long getGmpVersion() {
        return 76003L;
    }
}
