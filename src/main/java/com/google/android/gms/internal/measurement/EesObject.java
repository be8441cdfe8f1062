package com.google.android.gms.internal.measurement;

import java.util.HashMap;
import java.util.Map;

/** An object of the event-editing runtime: members holds its named members. */
public class EesObject {
    /**
     * Keys are member names. The map has no lock.
     */
    public final Map<String, Object> members = new HashMap<>();
}
