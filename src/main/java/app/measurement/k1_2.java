package app.measurement;

/** The app a measurement call is made for: q its package name, r its app id. AppCallback is how it travels. */
public class k1_2 {
    public final String q;
    public final String r;

    public k1_2(String packageName, String appId) {
        this.q = packageName;
        this.r = appId;
    }
}
