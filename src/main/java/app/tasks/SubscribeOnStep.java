package app.tasks;

/**
 * A subscribeOn step (a copy of RxJava's ObservableSubscribeOn): source is subscribed on the
 * scheduler's thread by TaskDispatcher kind 7.
 */
public final class SubscribeOnStep {
    public final Source source;

    /**
     * The source is subscribed later, on the scheduler's thread, not here.
     */
    public SubscribeOnStep(Source source) {
        this.source = source;
    }

    /** The upstream, told its observer with subscribe(). */
    public interface Source {
        void subscribe(SubscribeOnObserver observer);
    }
}
