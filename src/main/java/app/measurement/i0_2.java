package app.measurement;

/** The measurement service's binder side: a is its engine. */
public final class i0_2 extends ServiceHolder<e1_2> {
    public i0_2(e1_2 engine) {
        super(engine);
    }
}
