package app.metrics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/** Tells the subscribers, by name, of each session that starts. */
public final class Repository {
    public final Map<String, Consumer<SessionInfo>> subscribers = new ConcurrentHashMap<>();

    /**
     * Tells every subscriber of the session; a resumed RepositoryContinuation brings back the
     * session it held. Nothing here suspends, so the result is always Unit.
     */
    public static Object load(Repository owner, SessionInfo state, Continuation completion) {
        RepositoryContinuation frame;
        // The sign bit of labelBits marks a frame being resumed. It is cleared before the frame is
        // reused.
        if (completion instanceof RepositoryContinuation && (((RepositoryContinuation) completion).labelBits & Integer.MIN_VALUE) != 0) {
            frame = (RepositoryContinuation) completion;
            frame.labelBits -= Integer.MIN_VALUE;
        } else {
            // A fresh frame keeps the session passed in. A resumed one keeps its own and ignores
            // state.
            frame = new RepositoryContinuation(owner, completion);
            frame.state = state;
        }
        frame.repository = owner;
        frame.cache = owner.subscribers;
        // Iterating a ConcurrentHashMap never throws on concurrent change, but subscribers added
        // meanwhile may be missed.
        for (Consumer<SessionInfo> subscriber : owner.subscribers.values()) {
            subscriber.accept(frame.state);
        }
        return Unit.INSTANCE;
    }
}
