package y1;

import app.measurement.PendingAction;

/** A conditional user property (a copy of Play-services measurement's conditional property): q its app id, s the property with its value. */
public class c_2 {
    public String q;
    public PendingAction s;

    public c_2(String appId, PendingAction property) {
        this.q = appId;
        this.s = property;
    }
}
