package adapters;

import descriptors.DescriptorCopyBuilder;
import descriptors.FunctionDeclaration;

/** A copy builder whose copy is the declaration it was made for (kind tells the declaring class). */
public final class CopyBuilderAdapter implements DescriptorCopyBuilder {
    public final FunctionDeclaration owner;
    public final int kind;

    public CopyBuilderAdapter(FunctionDeclaration owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public FunctionDeclaration build() {
        // No copy is made: every build returns the same owner, whatever kind is.
        return owner;
    }
}
