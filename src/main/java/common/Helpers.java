package common;

/**
 * Small string helpers the player's error texts are built with.
 */
public final class Helpers {
    private Helpers() {
    }

    /** Appends {@code value} and then {@code suffix} to {@code builder}: ("HTTP ", ")", 404) gives "HTTP 404)". */
    public static String buildWithInt(StringBuilder builder, String suffix, int value) {
        // Appends to the caller's builder, so the builder keeps the text, and a second call on it
        // repeats number and suffix.
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /** A builder holding {@code first} followed by {@code second}. */
    public static StringBuilder builderOf(String first, String second) {
        StringBuilder builder = new StringBuilder(first);
        builder.append(second);
        return builder;
    }
}
