/*
 * Component that counts itself in its controller when built and allows exactly one initialization,
 * which it also counts in the controller's initializedCount.
 */
package app.measurement;

public abstract class InitializableComponent extends BaseComponent {
    public boolean initialized;

    public InitializableComponent(UploadController controller) {
        super(controller);
        controller.componentCount++;
    }

    /**
     * Guard for methods that need onInitialize to have run; throws IllegalStateException
     * otherwise.
     */
    public final void checkInitialized() {
        if (!this.initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public abstract void onInitialize();

    public final void initialize() {
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        // If onInitialize throws, neither the count nor the flag changes, so initialize can be
        // called again.
        onInitialize();
        this.service.initializedCount++;
        this.initialized = true;
    }

    /** The service starts its parts with start(): the same as initialize(). */
    public final void start() {
        initialize();
    }
}
