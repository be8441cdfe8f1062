package descriptors;

/** Builds a changed copy of a function declaration. */
public interface DescriptorCopyBuilder {
    /**
     * Yields the result as a FunctionDeclaration, whatever the implementing class.
     */
    FunctionDeclaration build();
}
