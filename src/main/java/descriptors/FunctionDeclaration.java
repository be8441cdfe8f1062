package descriptors;

/** A function declaration. */
public interface FunctionDeclaration extends Declaration {
}
