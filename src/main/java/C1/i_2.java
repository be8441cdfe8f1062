package C1;

/** The shared executors of the tasks copy: b runs listeners at once, on the completing thread. */
public final class i_2 {
    public static final o_2 b = new o_2();

    private i_2() {
    }
}
