package app.measurement;

/** The measurement engine's local store of events not yet handed to the service; delete() drops it. */
public final class LocalDatabase extends EngineComponent {
    static final String DATABASE = "measurement_local.db";

    public LocalDatabase(AppComponents owner) {
        super(owner);
    }

    /** Counts itself among the engine's parts and is ready at once. */
    public void register() {
        AppComponents owner = (AppComponents) this.owner;
        // The count is raised before componentInitialized(), so the owner's total already includes
        // this part when it reports.
        owner.expectedComponents++;
        owner.componentInitialized();
        initialized = true;
    }

    /**
     * Only the file named by DATABASE is deleted from the app's storage.
     */
    public void delete() {
        ((AppComponents) owner).context.deleteDatabase(DATABASE);
    }
}
