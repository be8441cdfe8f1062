package y1;

/** The engine's platform part (a copy of Play-services measurement's platform component): h1() initializes it once. */
public final class n_2 extends I3.b {
    public n_2(Object owner) {
        super(owner);
    }

    public void h1() {
        if (r) throw new IllegalStateException("Can't initialize twice");
        r = true;
    }
}
