package app.callbacks;

/** Receives a library call's result (DispatchRunnable's kind-13 constructor keeps it as its target). */
public interface ResultCallback {
    /**
     * The result comes as a plain Object; the receiver casts it.
     */
    void onResult(Object result);
}
