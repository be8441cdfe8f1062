package app.tasks;

import android.util.SparseArray;

import java.util.ArrayDeque;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The connection to the messenger service (a copy of Play-services cloud messaging's connection):
 * its state (0 unbound, 1 binding, 2 bound, 3 unbinding, 4 disconnected), the bound messenger, the
 * requests waiting for an answer by id, and its owner with the executor.
 */
public final class MessengerConnection {
    public int state;
    public MessengerWrapper messenger;
    public final SparseArray<MessengerRequest> requests = new SparseArray<>();
    public final ArrayDeque<MessengerRequest> queued = new ArrayDeque<>();
    public final Owner owner;
    public String lastError;

    public MessengerConnection(Owner owner) {
        this.owner = owner;
    }

    /** Fails every request with code and message, then stops. */
    public synchronized void fail(int code, String message) {
        // The message is kept in lastError before any request is failed.
        lastError = message;
        state = 4;
        // Both the waiting and the queued requests get the same message, and both are emptied
        // afterwards, so no request is failed twice.
        for (int i = 0; i < requests.size(); i++) {
            requests.valueAt(i).fail(new com.google.android.gms.cloudmessaging.zzq(message, null));
        }
        requests.clear();
        for (MessengerRequest request : queued) request.fail(new com.google.android.gms.cloudmessaging.zzq(message, null));
        queued.clear();
    }

    /** Unbinds once no request is waiting any more. */
    public synchronized void unbindIfIdle() {
        // Only a bound connection with nothing waiting or queued moves to unbinding; any other
        // state is left as it is.
        if (state == 2 && queued.isEmpty() && requests.size() == 0) {
            state = 3;
        }
    }

    /** Sends the queued requests once bound (the work MessengerConnectionStep kind 1 runs on the owner's executor). */
    public synchronized void drain() {
        // The loop stops as soon as the state leaves 2, and requests not yet moved stay queued.
        while (state == 2 && !queued.isEmpty()) {
            MessengerRequest request = queued.poll();
            // SparseArray.put replaces an existing entry, so a second request with the same id
            // takes the place of the first.
            requests.put(request.id, request);
        }
    }

    /** The client that owns the connection, with its scheduled executor. */
    public static final class Owner {
        public final ScheduledExecutorService executor;

        public Owner(ScheduledExecutorService executor) {
            this.executor = executor;
        }
    }
}
