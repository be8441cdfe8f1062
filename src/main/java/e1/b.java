package e1;

/** A connection result (a copy of Play-services base's ConnectionResult): r is its code, 0 for success. */
public final class b {
    public final int r;

    public b(int code) {
        this.r = code;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + r + "}";
    }
}
