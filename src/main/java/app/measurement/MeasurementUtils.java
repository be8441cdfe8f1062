package app.measurement;

import android.os.Bundle;
import android.os.Parcelable;

import com.google.android.gms.internal.measurement.StoredParamBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks of event names on the service side (kind 1: the service's own copy), and the moves of
 * event parameters between bundles, stored parameters and the event-editing runtime.
 */
public final class MeasurementUtils extends InitializableComponent {
    public final int kind;

    public MeasurementUtils(UploadController service, int kind) {
        super(service);
        this.kind = kind;
    }

    @Override
    public final void onInitialize() {
    }

    /** Event names are 1..40 letters, digits or underscores, starting with a letter ("_" for the engine's own). */
    public boolean isValidEventName(String name) {
        // The optional leading "_" does not count toward the 40 characters. "first_open" passes.
        // "9lives" fails, and so does a 41-character name.
        return name != null && name.matches("_?[A-Za-z][A-Za-z0-9_]{0,39}");
    }

    /** Gives param the value: a string, an integer (long, int, short, byte, boolean) or a double (double, float). */
    public void setParamValue(StoredParamBuilder param, Object value) {
        if (value instanceof String) {
            param.setStringValue((String) value);
        } else if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            // Integer types are widened to long.
            param.setLongValue(((Number) value).longValue());
        } else if (value instanceof Boolean) {
            // Booleans are stored as 1 or 0, the same way as in EventParamHelper.normalizeValue().
            param.setLongValue((Boolean) value ? 1L : 0L);
        } else if (value instanceof Double || value instanceof Float) {
            param.setDoubleValue(((Number) value).doubleValue());
        } else if (value != null) {
            // Any other non-null type is stored as its string form. A null value leaves param
            // unchanged.
            param.setStringValue(String.valueOf(value));
        }
    }

    /** The bundle's values by name; with lists set, arrays and lists of bundles become lists of maps. */
    public static HashMap<String, Object> toMap(Bundle bundle, boolean lists) {
        HashMap<String, Object> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Any Parcelable array counts here. Items that are not Bundles are skipped below.
            boolean bundleArray = value instanceof Bundle[] || value instanceof Parcelable[];
            if (bundleArray || value instanceof List) {
                // Without lists, arrays and lists are left out of the map entirely.
                if (!lists) continue;
                List<Object> items = new ArrayList<>();
                Iterable<?> source = bundleArray ? java.util.Arrays.asList((Object[]) value) : (List<?>) value;
                for (Object item : source) {
                    // Nested bundles are converted with lists off, so only one level of lists is
                    // kept. Items that are not bundles are dropped.
                    if (item instanceof Bundle) items.add(toMap((Bundle) item, false));
                }
                map.put(key, items);
            } else if (value instanceof Bundle) {
                // A nested bundle is kept only when lists is set, and its own arrays are dropped.
                if (lists) map.put(key, toMap((Bundle) value, false));
            } else if (value != null) {
                // Null values are left out of the map.
                map.put(key, value);
            }
        }
        return map;
    }

    /** The runtime's event as an event of the app (origin "app"). */
    public static EventParcel toEventParcel(com.google.android.gms.internal.measurement.EesEvent event) {
        Bundle params = new Bundle();
        for (Map.Entry<String, Object> entry : event.params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                params.putString(entry.getKey(), (String) value);
            } else if (value instanceof Double || value instanceof Float) {
                params.putDouble(entry.getKey(), ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                params.putLong(entry.getKey(), ((Number) value).longValue());
            } else if (value instanceof Boolean) {
                // Boolean is not a Number, so it needs its own branch, and it is stored as 1 or 0.
                params.putLong(entry.getKey(), (Boolean) value ? 1L : 0L);
            } else if (value != null) {
                params.putString(entry.getKey(), String.valueOf(value));
            }
        }
        // The origin is always "app".
        return new EventParcel(event.name, new EventParamBundle(params), "app", event.timestamp);
    }
}
