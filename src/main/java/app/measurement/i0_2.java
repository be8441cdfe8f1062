package app.measurement;

/** The measurement service's binder side: a is its engine. */
public final class i0_2 {
    public final e1_2 a;

    public i0_2(e1_2 engine) {
        this.a = engine;
    }
}
