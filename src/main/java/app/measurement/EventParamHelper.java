package app.measurement;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.internal.measurement.BundleReceiver;

/**
 * Event parameter helpers (a part of the measurement engine): normalizeValue() normalizes a value,
 * putValue() puts it in a bundle, newEvent() makes an event, sendString() answers a wrapper with a string.
 */
public class EventParamHelper extends EngineComponent {
    /** Longest string value kept. */
    static final int MAX_VALUE_LENGTH = 100;

    public EventParamHelper(Object owner) {
        super(owner);
    }

    /** value as an event parameter: a string (cut to 100 chars), a long or a double; null when it can be none of these. */
    public Object normalizeValue(Object value, String name) {
        // Long and Double pass through unchanged, because putValue() has a branch for each of
        // them.
        if (value instanceof Long || value instanceof Double) return value;
        // Smaller integer types widen to long so that putValue() stores them with putLong().
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) return ((Number) value).longValue();
        if (value instanceof Float) return ((Float) value).doubleValue();
        // Booleans become 1 or 0 as a long, the same way MeasurementUtils.setParamValue() stores
        // them.
        if (value instanceof Boolean) return (Boolean) value ? 1L : 0L;
        if (value instanceof CharSequence || value instanceof Character) {
            String text = String.valueOf(value);
            // Text is cut, not refused. A 150-character value keeps its first 100 characters.
            return text.length() > MAX_VALUE_LENGTH ? text.substring(0, MAX_VALUE_LENGTH) : text;
        }
        // Any other type gives null, and putValue() turns that into a removal.
        return null;
    }

    /** Puts a normalized value under name. */
    public void putValue(Bundle bundle, String name, Object value) {
        if (value instanceof Long) {
            bundle.putLong(name, (Long) value);
        } else if (value instanceof Double) {
            bundle.putDouble(name, (Double) value);
        } else if (value instanceof String) {
            bundle.putString(name, (String) value);
        } else if (value == null) {
            bundle.remove(name);
        }
    }

    /** The event name with a copy of params, from origin at time. */
    public EventParcel newEvent(String name, Bundle params, String origin, long time, boolean checked) {
        // The event gets its own copy, so later changes to params do not reach it. Null params
        // give an empty bundle.
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        return new EventParcel(name, new EventParamBundle(copy), origin, time);
    }

    /** Answers receiver with value under "r". */
    public void sendString(String value, BundleReceiver receiver) {
        // The receiver reads the answer under the key "r".
        Bundle bundle = new Bundle();
        bundle.putString("r", value);
        try {
            receiver.send(bundle);
        } catch (RemoteException e) {
            // A failed send is only logged, and the caller is not told about it.
            Log.w("FA", "Error returning string value to wrapper", e);
        }
    }

    /** Adds the screen's name and class ("_sn", "_sc") to the params, replacing them when override is set. */
    public static void addScreenParams(ClientInfo.Screen screen, Bundle params, boolean override) {
        // With no screen, override clears both keys. Without override, params stays as it is.
        if (screen == null) {
            if (override) {
                params.remove("_sn");
                params.remove("_sc");
            }
            return;
        }
        // Without override, a "_sn" value that is already present is kept.
        if (override || !params.containsKey("_sn")) {
            // A null screen name removes "_sn" instead of storing a null value.
            if (screen.name != null) params.putString("_sn", screen.name);
            else params.remove("_sn");
        }
        // The class name is put as it is, even when it is null.
        if (override || !params.containsKey("_sc")) params.putString("_sc", screen.className);
    }
}
