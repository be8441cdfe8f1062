package app.measurement;

/** The measurement engine's local store of events not yet handed to the service; j1() drops it. */
public final class E_2 extends EngineComponent {
    static final String DATABASE = "measurement_local.db";

    public E_2(AppComponents owner) {
        super(owner);
    }

    /** Counts itself among the engine's parts and is ready at once. */
    public void g1() {
        AppComponents owner = (AppComponents) this.owner;
        owner.expectedComponents++;
        owner.componentInitialized();
        initialized = true;
    }

    public void j1() {
        ((AppComponents) owner).context.deleteDatabase(DATABASE);
    }
}
