package A;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Whether hardware bitmaps may be used yet (a copy of Glide's HardwareConfigState): d turns true
 * once the first frame was drawn.
 */
public final class x_2 {
    private static final x_2 INSTANCE = new x_2();
    public final AtomicBoolean d = new AtomicBoolean();

    public static x_2 a() {
        return INSTANCE;
    }
}
