package w;

/**
 * Glide's executor thread factory (a copy of GlideExecutor.DefaultThreadFactory): t forbids
 * network use on its threads, s gets what a task throws.
 */
public final class b {
    public final boolean t;
    public final Strategy s;

    public b(boolean preventNetworkOperations, Strategy strategy) {
        this.t = preventNetworkOperations;
        this.s = strategy;
    }

    /** What to do with a throwable of a task (Glide's UncaughtThrowableStrategy). */
    public interface Strategy {
        void a(Throwable t);
    }
}
