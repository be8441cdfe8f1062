package app.measurement;

/** The kinds of storage a user may consent to (y1.h_2) under the name the measurement jobs use. */
public final class ConsentType {
    public static final y1.h_2 AD_STORAGE = y1.h_2.AD_STORAGE;
    public static final y1.h_2 ANALYTICS_STORAGE = y1.h_2.ANALYTICS_STORAGE;

    private ConsentType() {
    }
}
