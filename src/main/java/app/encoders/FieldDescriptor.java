package app.encoders;

/** Names one field of an encoded object. */
public final class FieldDescriptor {
    public final String name;

    private FieldDescriptor(String name) {
        this.name = name;
    }

    /**
     * Each call makes a new instance, and equals is identity, so two descriptors for the same name
     * are not equal.
     */
    public static FieldDescriptor of(String name) {
        return new FieldDescriptor(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
