package app.dispatch;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;

import java.lang.reflect.Field;

/**
 * Glide keeps a RequestManager's lifecycle in a package-private field with no getter; this reads
 * it, so a manager made off the main thread can be added to its lifecycle there (DispatchRunnable
 * kind 8), as Glide's own constructor does.
 */
final class GlideLifecycle {
    private GlideLifecycle() {
    }

    static Lifecycle of(RequestManager manager) {
        try {
            // Looked up by name on every call; if the field is absent this throws
            // IllegalStateException rather than returning null.
            Field field = RequestManager.class.getDeclaredField("lifecycle");
            // Needed because the field is package-private.
            field.setAccessible(true);
            return (Lifecycle) field.get(manager);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Glide without a RequestManager lifecycle", e);
        }
    }
}
