package com.google.android.gms.internal.measurement;

/** Builds a StoredParams: message is the one being built, addParam() adds a parameter, build() ends it. */
public final class StoredParamsBuilder {
    public StoredParams message = new StoredParams();
    private boolean built;

    /** Copies the message before a change once it has been handed out. */
    public void copyOnWrite() {
        // After build(), the next change copies the message so the returned one stays as it was;
        // the param objects stay shared.
        if (built) {
            StoredParams copy = new StoredParams();
            copy.time = message.time;
            copy.params.addAll(message.params);
            message = copy;
            built = false;
        }
    }

    public StoredParamsBuilder addParam(StoredParamBuilder param) {
        copyOnWrite();
        message.params.add(param.param);
        return this;
    }

    public StoredParams build() {
        // The next change after this works on a copy.
        built = true;
        return message;
    }
}
