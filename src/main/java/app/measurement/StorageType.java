package app.measurement;

/** The kinds of storage a user may consent to. */
public enum StorageType {
    /**
     * Declaration order sets ordinal(). Adding a value in between shifts it.
     */
    AD_STORAGE,
    ANALYTICS_STORAGE
}
