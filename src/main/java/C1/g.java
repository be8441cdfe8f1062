package C1;

/**
 * A result that completes later (a copy of Play-services tasks' Task): its exception f(), its
 * result g(), and listeners for cancellation (a), failure (b) and success (c), each run on the
 * executor given with it.
 */
public abstract class g {
    public abstract Exception f();

    public abstract Object g();

    public abstract g a(o_2 executor, Object listener);

    public abstract g b(o_2 executor, Object listener);

    public abstract g c(o_2 executor, Object listener);

    /** Told when the task it listens to is cancelled. */
    public interface Canceled {
        void o();
    }
}
