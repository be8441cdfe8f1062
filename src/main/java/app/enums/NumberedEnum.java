package app.enums;

/** An enum that is encoded as its number rather than its name. */
public interface NumberedEnum {
    /**
     * The value written for this constant instead of its name.
     */
    int getNumber();
}
