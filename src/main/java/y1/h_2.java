package y1;

/** The kinds of storage a user may consent to. */
public enum h_2 {
    AD_STORAGE,
    ANALYTICS_STORAGE
}
