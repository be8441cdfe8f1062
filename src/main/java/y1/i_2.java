package y1;

import android.os.Bundle;

import java.util.Objects;

/**
 * Consent for each kind of storage (a copy of Play-services measurement's consent settings): null
 * means not set, which allows it; b is the neutral setting with nothing set.
 */
public final class i_2 {
    public static final i_2 b = new i_2(null, null);
    private final Boolean adStorage;
    private final Boolean analyticsStorage;

    public i_2(Boolean adStorage, Boolean analyticsStorage) {
        this.adStorage = adStorage;
        this.analyticsStorage = analyticsStorage;
    }

    /** Reads "ad_storage" and "analytics_storage" ("granted" or "denied") from the bundle. */
    public static i_2 a(Bundle bundle) {
        return new i_2(read(bundle.getString("ad_storage")), read(bundle.getString("analytics_storage")));
    }

    private static Boolean read(String value) {
        if ("granted".equals(value)) return Boolean.TRUE;
        if ("denied".equals(value)) return Boolean.FALSE;
        return null;
    }

    public boolean f(h_2 type) {
        Boolean value = type == h_2.AD_STORAGE ? adStorage : analyticsStorage;
        return value == null || value;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof i_2)) return false;
        i_2 that = (i_2) other;
        return Objects.equals(adStorage, that.adStorage) && Objects.equals(analyticsStorage, that.analyticsStorage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(adStorage, analyticsStorage);
    }
}
