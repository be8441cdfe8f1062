package app.measurement;

/** A part of the measurement engine (a copy of Play-services measurement's component base): owner is its engine, initialized is set once it is initialized. */
public abstract class EngineComponent {
    public final Object owner;
    /**
     * A plain field with no lock of its own.
     */
    public boolean initialized;

    public EngineComponent(Object owner) {
        this.owner = owner;
    }
}
