package app.measurement;

/** A connection to the install referrer service: r its client, q the package asked about. */
public final class S_2 {
    public final T_2 r;
    public final String q;

    public S_2(T_2 client, String packageName) {
        this.r = client;
        this.q = packageName;
    }
}
