package app.tasks;

import com.google.android.gms.cloudmessaging.zzq;

/** One request to the messenger service (a copy of Play-services cloud messaging's request): id is its id, fail() fails it. */
public final class MessengerRequest {
    public final int id;
    public zzq failure;

    public MessengerRequest(int id) {
        this.id = id;
    }

    /**
     * A later call replaces the stored error.
     */
    public void fail(zzq error) {
        this.failure = error;
    }
}
