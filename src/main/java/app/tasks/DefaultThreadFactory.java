package app.tasks;

import com.bumptech.glide.load.engine.executor.GlideExecutor;

/**
 * Glide's executor thread factory (a copy of GlideExecutor.DefaultThreadFactory): it may forbid
 * network use on its threads, and its strategy gets what a task throws.
 */
public final class DefaultThreadFactory {
    public final boolean preventNetworkOperations;
    public final GlideExecutor.UncaughtThrowableStrategy uncaughtThrowableStrategy;

    public DefaultThreadFactory(boolean preventNetworkOperations, GlideExecutor.UncaughtThrowableStrategy strategy) {
        // Both values are fixed at construction and are the factory's only state.
        this.preventNetworkOperations = preventNetworkOperations;
        this.uncaughtThrowableStrategy = strategy;
    }
}
