package app.measurement;

/** The screen the app shows: its name, its class and its id. */
public final class ScreenInfo {
    public final String name;
    public final String className;
    public final long id;

    /**
     * All three fields are stored as given, and nothing checks them.
     */
    public ScreenInfo(String name, String className, long id) {
        this.name = name;
        this.className = className;
        this.id = id;
    }
}
