package app.sync;

import java.io.IOException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.dispatch.DispatchRunnable;
import app.media.Clock;

/**
 * Keeps an update stream open (a copy of a config library's realtime client): each attempt
 * (DispatchRunnable kind 16, on the executor) waits out the backoff in config, gets the token and
 * id from the source, opens the stream through the opener and plans the next attempt from the
 * outcome. The stream's server belongs to the library's backend, a host this app does not run:
 * the opener is whatever the owner gives (null: every attempt fails and backs off).
 */
public final class SyncWorker {
    /** Opens the update stream for an installation. */
    public interface Opener {
        Object open(String id, String token) throws IOException;
    }

    public final SyncConfig config = new SyncConfig();
    public final Clock clock = Clock.DEFAULT;
    public final Object source;
    public final ScheduledExecutorService executor;
    public final Opener opener;
    public volatile boolean active = true;
    public Object stream;

    public SyncWorker(Object source, ScheduledExecutorService executor, Opener opener) {
        this.source = source;
        this.executor = executor;
        this.opener = opener;
    }

    public void start() {
        executor.execute(new DispatchRunnable(this, 16));
    }

    public void stop() {
        // Only blocks further attempts. An open stream is left as it is.
        active = false;
    }

    public boolean shouldSync() {
        // A stored stream stops new attempts until it is cleared.
        return active && stream == null;
    }

    /** The next attempt, when the stored backoff ends. */
    public void scheduleNext() {
        // Negative once the backoff is over, so it is clamped to zero and the attempt runs at
        // once.
        long wait = config.load().expiry.getTime() - System.currentTimeMillis();
        executor.schedule(new DispatchRunnable(this, 16), Math.max(0, wait), TimeUnit.MILLISECONDS);
    }

    /** Called from the continuation once token and id are in. */
    public Object openStream(String id, String token) throws IOException {
        // With no opener, every attempt fails here and backs off, up to 4 h between tries.
        if (opener == null) throw new IOException("no update stream");
        return opener.open(id, token);
    }

    public void onConnected(Object stream) {
        this.stream = stream;
        // Success clears the backoff, so a later failure starts again at 1 min.
        config.recordSuccess();
    }

    public void onFailed(Exception e) {
        // Recorded before scheduling, so scheduleNext reads the new expiry.
        config.recordFailure(System.currentTimeMillis());
        scheduleNext();
    }
}
