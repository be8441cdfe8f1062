package descriptors;

/** The visibility of a member (public, protected, internal, private). */
public interface MemberVisibility {
}
