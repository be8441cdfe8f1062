package app.measurement;

/** What a delayed action of the measurement engine runs in: K() checks the engine is up, w0() gives its worker. */
public interface k0_2 {
    void K();

    b0_2 w0();
}
