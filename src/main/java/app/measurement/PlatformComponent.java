package app.measurement;

/** The engine's platform part (a copy of Play-services measurement's platform component): initialize() initializes it once. */
public final class PlatformComponent extends EngineComponent {
    public PlatformComponent(Object owner) {
        super(owner);
    }

    public void initialize() {
        // A second call throws. Nothing here ever resets initialized.
        if (initialized) throw new IllegalStateException("Can't initialize twice");
        initialized = true;
    }
}
