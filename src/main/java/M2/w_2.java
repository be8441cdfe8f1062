package M2;

import java.util.concurrent.PriorityBlockingQueue;

/** A trampoline worker (a copy of RxJava's TrampolineWorker): q holds its queued runs in time order. */
public final class w_2 {
    public final PriorityBlockingQueue<v_2> q = new PriorityBlockingQueue<>();
}
