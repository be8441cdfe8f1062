package com.google.android.gms.internal.measurement;

/** A stored event parameter (a name with a string, integer or double value); newBuilder() starts one. */
public final class StoredParam {
    public String name;
    public String stringValue;
    /**
     * Boxed so that null marks an unset value.
     */
    public Long longValue;
    public Double doubleValue;

    public static StoredParamBuilder newBuilder() {
        return new StoredParamBuilder();
    }
}
