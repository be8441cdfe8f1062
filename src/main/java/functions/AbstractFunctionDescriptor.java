/*
 * Holds the state that every function declaration shares: owner, original, annotations, name, kind
 * and source. Subclasses supply substituted copies, copy builders, the dispatch receiver, the
 * suspend flag and the overridden declarations.
 */
package functions;

import annotations.AnnotationSet;
import descriptors.Declaration;
import descriptors.DeclarationSource;
import descriptors.DescriptorCopyBuilder;
import descriptors.FunctionDeclaration;

import java.util.Collection;

import names.SymbolName;

/** A function declaration: where it is declared, its original, annotations, name, kind and source. */
public abstract class AbstractFunctionDescriptor implements FunctionDeclaration {
    public final Declaration containingDeclaration;
    public final FunctionDeclaration original;
    public final AnnotationSet annotations;
    public final SymbolName name;
    public final int kind;
    public final DeclarationSource source;

    protected AbstractFunctionDescriptor(Declaration containingDeclaration, FunctionDeclaration original, AnnotationSet annotations,
            SymbolName name, int kind, DeclarationSource source) {
        this.containingDeclaration = containingDeclaration;
        // A null original makes the descriptor its own original. Since the field is final and set
        // here, original is never null, and a copy made with an original keeps pointing back to
        // it.
        this.original = original == null ? this : original;
        this.annotations = annotations;
        this.name = name;
        this.kind = kind;
        this.source = source;
    }

    /**
     * The caller gives every part of the copy: kind, name, owner, original, source and
     * annotations. How the copy is built is left to the subclass.
     */
    public abstract AbstractFunctionDescriptor createSubstitutedCopy(int kind, SymbolName newName, Declaration newOwner,
            FunctionDeclaration original, DeclarationSource source, AnnotationSet annotations);

    public abstract Object getDispatchReceiverParameter();

    public abstract DescriptorCopyBuilder newCopyBuilder();

    public abstract boolean isSuspend();

    public abstract void setOverriddenDescriptors(Collection collection);
}
