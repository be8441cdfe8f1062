package tasks;

import java.util.concurrent.Callable;

import app.measurement.ConfigStore;

/** Reads a value for the event-editing runtime; kind 3: the remote-config values of an app's EES config. */
public final class ValueGetter implements Callable<Object> {
    /**
     * Only kind 3 is known; any other kind fails in call().
     */
    public static final int REMOTE_CONFIG = 3;
    public final int kind;
    public final Object owner;
    public final String key;

    public ValueGetter(int kind, Object owner, String key) {
        this.kind = kind;
        this.owner = owner;
        this.key = key;
    }

    @Override
    public Object call() {
        if (kind == REMOTE_CONFIG) {
            // For this kind the owner must be a ConfigStore and the key names the app.
            return ((ConfigStore) owner).values(key);
        }
        // An unknown kind is a programming error and fails at once.
        throw new IllegalStateException("Unknown value kind " + kind);
    }
}
