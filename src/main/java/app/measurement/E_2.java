package app.measurement;

/** The measurement engine's local store of events not yet handed to the service; j1() drops it. */
public final class E_2 extends EngineComponent {
    static final String DATABASE = "measurement_local.db";

    public E_2(c0_2 owner) {
        super(owner);
    }

    /** Counts itself among the engine's parts and is ready at once. */
    public void g1() {
        c0_2 owner = (c0_2) this.owner;
        owner.U++;
        owner.a();
        initialized = true;
    }

    public void j1() {
        ((c0_2) owner).q.deleteDatabase(DATABASE);
    }
}
