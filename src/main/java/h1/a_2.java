package h1;

/** The account accessor's stub: a is its first transaction code. */
public final class a_2 {
    public static final int a = 1;

    private a_2() {
    }
}
