package d1;

import android.util.SparseArray;

import java.util.ArrayDeque;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The connection to the messenger service (a copy of Play-services cloud messaging's connection):
 * q is its state (0 unbound, 1 binding, 2 bound, 3 unbinding, 4 disconnected), s the bound
 * messenger, u the requests waiting for an answer by id, v its owner with the executor (s).
 */
public final class h_2 {
    public int q;
    public k5.b s;
    public final SparseArray<i_2> u = new SparseArray<>();
    public final ArrayDeque<i_2> queued = new ArrayDeque<>();
    public final Owner v;
    public String lastError;

    public h_2(Owner owner) {
        this.v = owner;
    }

    /** Fails every request with code and message, then stops. */
    public synchronized void a(int code, String message) {
        lastError = message;
        q = 4;
        for (int i = 0; i < u.size(); i++) {
            u.valueAt(i).c(new com.google.android.gms.cloudmessaging.zzq(message, null));
        }
        u.clear();
        for (i_2 request : queued) request.c(new com.google.android.gms.cloudmessaging.zzq(message, null));
        queued.clear();
    }

    /** Unbinds once no request is waiting any more. */
    public synchronized void c() {
        if (q == 2 && queued.isEmpty() && u.size() == 0) {
            q = 3;
        }
    }

    /** Sends the queued requests once bound (the work d1.g kind 1 runs on the owner's executor). */
    public synchronized void drain() {
        while (q == 2 && !queued.isEmpty()) {
            i_2 request = queued.poll();
            u.put(request.a, request);
        }
    }

    /** The client that owns the connection: s is its scheduled executor. */
    public static final class Owner {
        public final ScheduledExecutorService s;

        public Owner(ScheduledExecutorService executor) {
            this.s = executor;
        }
    }
}
