package app.measurement;

import android.content.Context;

/**
 * The measurement engine of one app (AppComponents) under the name its start-up (TaskDispatcher
 * kind 23) uses.
 */
public class c0_2 extends AppComponents {
    public c0_2(Context context, String origin) {
        super(context, origin);
    }
}
