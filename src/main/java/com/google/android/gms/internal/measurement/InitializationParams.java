package com.google.android.gms.internal.measurement;

import android.os.Bundle;

/** The parameters the measurement engine is started with: defaults holds the app's default consent, or null. */
public final class InitializationParams {
    public final Bundle defaults;

    /**
     * The bundle is kept as given, not copied.
     */
    public InitializationParams(Bundle params) {
        this.defaults = params;
    }
}
