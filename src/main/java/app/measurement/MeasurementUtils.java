package app.measurement;

/** Checks of event names on the service side (kind 1: the service's own copy). */
public final class MeasurementUtils extends InitializableComponent {
    public final int kind;

    public MeasurementUtils(MeasurementService2 service, int kind) {
        super(service);
        this.kind = kind;
    }

    @Override
    public final void onInitialize() {
    }

    /** Event names are 1..40 letters, digits or underscores, starting with a letter ("_" for the engine's own). */
    public boolean isValidEventName(String name) {
        return name != null && name.matches("_?[A-Za-z][A-Za-z0-9_]{0,39}");
    }
}
