package app.measurement;

/** The kinds of storage a user may consent to (StorageType) under the name the measurement jobs use. */
public final class ConsentType {
    /**
     * The same constants as StorageType, so == comparisons between the two hold.
     */
    public static final StorageType AD_STORAGE = StorageType.AD_STORAGE;
    public static final StorageType ANALYTICS_STORAGE = StorageType.ANALYTICS_STORAGE;

    private ConsentType() {
    }
}
