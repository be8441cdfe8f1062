package app.measurement;

import android.os.Bundle;

import java.util.Objects;

/**
 * Consent for each kind of storage (a copy of Play-services measurement's consent settings): null
 * means not set, which allows it; NEUTRAL is the neutral setting with nothing set.
 */
public final class ConsentSettings {
    /**
     * Both values are null, so NEUTRAL allows every storage type.
     */
    public static final ConsentSettings NEUTRAL = new ConsentSettings(null, null);
    private final Boolean adStorage;
    private final Boolean analyticsStorage;

    public ConsentSettings(Boolean adStorage, Boolean analyticsStorage) {
        this.adStorage = adStorage;
        this.analyticsStorage = analyticsStorage;
    }

    /** Reads "ad_storage" and "analytics_storage" ("granted" or "denied") from the bundle. */
    public static ConsentSettings fromBundle(Bundle bundle) {
        // bundle must be non-null; an absent key, or any value other than "granted" or "denied",
        // reads as not set, which allows.
        return new ConsentSettings(read(bundle.getString("ad_storage")), read(bundle.getString("analytics_storage")));
    }

    private static Boolean read(String value) {
        if ("granted".equals(value)) return Boolean.TRUE;
        if ("denied".equals(value)) return Boolean.FALSE;
        return null;
    }

    public boolean isAllowed(StorageType type) {
        // Every type other than AD_STORAGE reads analyticsStorage.
        Boolean value = type == StorageType.AD_STORAGE ? adStorage : analyticsStorage;
        return value == null || value;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ConsentSettings)) return false;
        ConsentSettings that = (ConsentSettings) other;
        // Unset and granted both allow but are not equal; hashCode uses the same two fields, so
        // equal settings hash alike.
        return Objects.equals(adStorage, that.adStorage) && Objects.equals(analyticsStorage, that.analyticsStorage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(adStorage, analyticsStorage);
    }
}
