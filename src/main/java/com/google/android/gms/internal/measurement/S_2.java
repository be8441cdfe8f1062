package com.google.android.gms.internal.measurement;

import android.os.Bundle;

/** The parameters the measurement engine is started with: w holds the app's default consent, or null. */
public final class S_2 {
    public final Bundle w;

    public S_2(Bundle params) {
        this.w = params;
    }
}
