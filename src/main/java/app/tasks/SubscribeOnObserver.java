package app.tasks;

import io.reactivex.Observer;

/** The observer a subscribeOn step hands to its source (a copy of RxJava's SubscribeOnObserver). */
public final class SubscribeOnObserver {
    public final Observer downstream;

    /**
     * Every signal for the subscriber goes to downstream.
     */
    public SubscribeOnObserver(Observer downstream) {
        this.downstream = downstream;
    }
}
