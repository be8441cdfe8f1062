package J2;

import io.reactivex.Observer;

/** The observer a subscribeOn step hands to its source (a copy of RxJava's SubscribeOnObserver). */
public final class u_2 {
    public final Observer downstream;

    public u_2(Observer downstream) {
        this.downstream = downstream;
    }
}
