package names;

/** The name of a declaration, as written in the source. */
public final class SymbolName {
    public final String identifier;

    public SymbolName(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Same as toString: the identifier, unchanged.
     */
    public String asString() {
        return identifier;
    }

    @Override
    public String toString() {
        return identifier;
    }
}
