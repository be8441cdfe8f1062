package app.measurement;

/** The screen the user is on, as the app last reported it. */
public final class ClientInfo {
    /** A reported screen. */
    public static final class Screen {
        public final String name;
        public final String className;

        public Screen(String name, String className) {
            this.name = name;
            this.className = className;
        }
    }

    /**
     * Volatile, and replaced as a whole Screen, so a reader never pairs the name of one report
     * with the class of another.
     */
    private volatile Screen current;

    public void setCurrentScreen(String name, String className) {
        current = new Screen(name, className);
    }

    /** The current screen, or null when screen reporting is off. */
    public Screen buildParams(boolean trackingEnabled) {
        // Also null while no screen has been reported.
        return trackingEnabled ? current : null;
    }
}
