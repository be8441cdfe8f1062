package I3;

/** A part of the measurement engine (a copy of Play-services measurement's component base): q is its engine, r is set once it is initialized. */
public abstract class b {
    public final Object q;
    public boolean r;

    public b(Object owner) {
        this.q = owner;
    }
}
