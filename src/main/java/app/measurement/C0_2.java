package app.measurement;

/** The screen the app shows: c its id, a its name, b its class. */
public final class C0_2 {
    public final String a;
    public final String b;
    public final long c;

    public C0_2(String name, String className, long id) {
        this.a = name;
        this.b = className;
        this.c = id;
    }
}
