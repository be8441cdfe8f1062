package app.refs;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/** A weakly held value under its key; enqueued on the owner's queue once the value is collected. */
public final class WeakEntry extends WeakReference<Object> {
    public final Object key;

    public WeakEntry(Object key, Object value, ReferenceQueue<Object> queue) {
        super(value, queue);
        // The key is held strongly, so the entry can still be found and removed after its value is
        // gone.
        this.key = key;
    }
}
