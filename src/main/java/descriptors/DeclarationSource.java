package descriptors;

/** Where a declaration comes from (a source file, a class file, or nowhere). */
public interface DeclarationSource {
}
