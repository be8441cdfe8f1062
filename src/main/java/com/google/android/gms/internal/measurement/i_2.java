package com.google.android.gms.internal.measurement;

import java.util.HashMap;
import java.util.Map;

/** An object of the event-editing runtime: r holds its named members. */
public class i_2 {
    public final Map<String, Object> r = new HashMap<>();
}
