package app.auth;

/** Where a result comes from, given alongside its callback (DispatchRunnable's kind-13 constructor). */
public interface Provider {
}
