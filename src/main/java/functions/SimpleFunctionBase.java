/*
 * A member variant of the function base. Its original may only be another SimpleFunctionBase, or
 * null to make the descriptor its own original. Subclasses supply copies into a new owner with a
 * new kind and visibility.
 */
package functions;

import annotations.AnnotationSet;
import descriptors.Declaration;
import descriptors.DeclarationSource;
import descriptors.MemberDescriptor;
import descriptors.MemberVisibility;

import names.SymbolName;

/** A simple (not constructor, not accessor) function declaration, which can be copied into another owner. */
public abstract class SimpleFunctionBase extends AbstractFunctionDescriptor implements MemberDescriptor {
    protected SimpleFunctionBase(Declaration containingDeclaration, SimpleFunctionBase original, AnnotationSet annotations,
            SymbolName name, int kind, DeclarationSource source) {
        super(containingDeclaration, original, annotations, name, kind, source);
    }

    public abstract SimpleFunctionBase copy(Declaration newOwner, int kind, MemberVisibility visibility);

    /**
     * This takes the same inputs as copy, but the result is typed as a member descriptor.
     */
    public abstract MemberDescriptor copyAsMember(Declaration newOwner, int kind, MemberVisibility visibility);
}
