package descriptors;

/** A declaration that is a member of a class. */
public interface MemberDescriptor extends Declaration {
}
