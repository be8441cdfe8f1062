package J2;

/**
 * A subscribeOn step (a copy of RxJava's ObservableSubscribeOn): q is its source, subscribed on
 * the scheduler's thread by TaskDispatcher kind 7.
 */
public final class o_2 {
    public final Source q;

    public o_2(Source source) {
        this.q = source;
    }

    /** The upstream, told its observer with b(). */
    public interface Source {
        void b(u_2 observer);
    }
}
