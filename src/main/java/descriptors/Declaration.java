package descriptors;

/** A declaration (class, function, property, package) that other declarations are contained in. */
public interface Declaration {
}
