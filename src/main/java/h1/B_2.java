package h1;

/** Play-services' Preconditions: g() fails on null. */
public final class B_2 {
    private B_2() {
    }

    public static Object g(Object reference) {
        if (reference == null) throw new NullPointerException("null reference");
        return reference;
    }
}
