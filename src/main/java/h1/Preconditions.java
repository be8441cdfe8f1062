package h1;

import android.text.TextUtils;

/** Play-services' Preconditions: d() fails on an empty string, g() on null. */
public final class Preconditions {
    private Preconditions() {
    }

    public static String d(String value) {
        if (TextUtils.isEmpty(value)) throw new IllegalArgumentException("Given String is empty or null");
        return value;
    }

    public static Object g(Object reference) {
        if (reference == null) throw new NullPointerException("null reference");
        return reference;
    }
}
