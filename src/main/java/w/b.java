package w;

import com.bumptech.glide.load.engine.executor.GlideExecutor;

/**
 * Glide's executor thread factory (a copy of GlideExecutor.DefaultThreadFactory): t forbids
 * network use on its threads, s gets what a task throws.
 */
public final class b {
    public final boolean t;
    public final GlideExecutor.UncaughtThrowableStrategy s;

    public b(boolean preventNetworkOperations, GlideExecutor.UncaughtThrowableStrategy strategy) {
        this.t = preventNetworkOperations;
        this.s = strategy;
    }
}
