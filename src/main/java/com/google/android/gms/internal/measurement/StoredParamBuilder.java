/*
 * Each setter fills one field and returns the builder; if several values are set, toByteArray
 * keeps the string, else long, else double.
 */
package com.google.android.gms.internal.measurement;

/** Builds a StoredParam: setName() names it, setStringValue(), setLongValue() and setDoubleValue() give its value. */
public final class StoredParamBuilder {
    /**
     * Read by StoredParamsBuilder.addParam, which adds this same object.
     */
    final StoredParam param = new StoredParam();

    public StoredParamBuilder setName(String name) {
        param.name = name;
        return this;
    }

    public StoredParamBuilder setStringValue(String value) {
        param.stringValue = value;
        return this;
    }

    public StoredParamBuilder setLongValue(long value) {
        param.longValue = value;
        return this;
    }

    public StoredParamBuilder setDoubleValue(double value) {
        param.doubleValue = value;
        return this;
    }
}
