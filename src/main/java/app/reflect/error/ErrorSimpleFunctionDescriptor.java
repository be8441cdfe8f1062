/*
 * Describes an error function whose copy and substitution methods hand back the same instance
 * after checking that required arguments are non-null. reportNull builds the @NotNull failure
 * message from an index and throws it. Indexes 1 to 5 and 8 name parameters, 6 and 7 name returns,
 * and any other index falls to the constructor's containingDeclaration message.
 */
package app.reflect.error;

import adapters.CopyBuilderAdapter;

import annotations.AnnotationSet;

import descriptors.Declaration;
import descriptors.DeclarationSource;
import descriptors.DescriptorCopyBuilder;
import descriptors.FunctionDeclaration;
import descriptors.MemberDescriptor;
import descriptors.MemberVisibility;

import functions.AbstractFunctionDescriptor;
import functions.SimpleFunctionBase;

import java.util.Collection;

import names.SymbolName;

public final class ErrorSimpleFunctionDescriptor extends SimpleFunctionBase {
    public ErrorSimpleFunctionDescriptor(
            Declaration containingDeclaration,
            SimpleFunctionBase original,
            AnnotationSet annotations,
            SymbolName name,
            int kind,
            DeclarationSource source
    ) {
        // Every argument is passed unchanged to SimpleFunctionBase.
        super(containingDeclaration, original, annotations, name, kind, source);
    }

    // Builds and throws the error for a failed @NotNull check; indexes 6 and 7 are return values, the rest parameters.
    public static void reportNull(int n) {
        String format = n != 6 && n != 7 ? "Argument for @NotNull parameter '%s' of %s.%s must not be null"
                : "@NotNull method %s.%s must not return null";
        // Parameter messages fill three slots (parameter, class, method) and return messages fill
        // two (class, method). For example n = 2 yields "Argument for @NotNull parameter
        // 'newOwner' of …ErrorSimpleFunctionDescriptorImpl.createSubstitutedCopy must not be
        // null".
        Object[] objectArray = new Object[n != 6 && n != 7 ? 3 : 2];
        // The first slot holds the parameter name, or the class name for 6 and 7. Any unlisted
        // index, including 0, uses containingDeclaration.
        switch (n) {
            default: {
                objectArray[0] = "containingDeclaration";
                break;
            }
            case 8: {
                objectArray[0] = "overriddenDescriptors";
                break;
            }
            case 6: 
            case 7: {
                objectArray[0] = "kotlin/reflect/jvm/internal/impl/types/error/ErrorSimpleFunctionDescriptorImpl";
                break;
            }
            case 5: {
                objectArray[0] = "source";
                break;
            }
            case 4: {
                objectArray[0] = "annotations";
                break;
            }
            case 3: {
                objectArray[0] = "kind";
                break;
            }
            case 2: {
                objectArray[0] = "newOwner";
                break;
            }
            case 1: {
                objectArray[0] = "ownerScope";
            }
        }
        // The second slot holds the class for parameter messages, or the method for return
        // messages: 6 gives createSubstitutedCopy and 7 gives copy.
        if (n != 6) {
            if (n != 7) {
                objectArray[1] = "kotlin/reflect/jvm/internal/impl/types/error/ErrorSimpleFunctionDescriptorImpl";
            } else {
                objectArray[1] = "copy";
            }
        } else {
            objectArray[1] = "createSubstitutedCopy";
        }
        // The third slot exists only for parameter messages. Indexes 0, 1 and any other default
        // case are reported against the constructor, and 6 and 7 set nothing because their array
        // has length 2.
        switch (n) {
            default: {
                objectArray[2] = "<init>";
                break;
            }
            case 8: {
                objectArray[2] = "setOverriddenDescriptors";
                break;
            }
            case 2: 
            case 3: 
            case 4: 
            case 5: {
                objectArray[2] = "createSubstitutedCopy";
                break;
            }
            case 6: 
            case 7: 
        }
        String message = String.format(format, objectArray);
        // The method always throws, so callers never continue past it.
        throw n != 6 && n != 7 ? new IllegalArgumentException(message) : new IllegalStateException(message);
    }

    @Override
    public final AbstractFunctionDescriptor createSubstitutedCopy(int kind, SymbolName newName, Declaration newOwner,
            FunctionDeclaration original, DeclarationSource source, AnnotationSet annotations) {
        // Only newOwner, a kind of 0 and annotations are checked, in that order. reportNull always
        // throws, so each following throw null just ends the branch for the compiler.
        if (newOwner == null) {
            ErrorSimpleFunctionDescriptor.reportNull(2);
            throw null;
        }
        if (kind == 0) {
            ErrorSimpleFunctionDescriptor.reportNull(3);
            throw null;
        }
        if (annotations == null) {
            ErrorSimpleFunctionDescriptor.reportNull(4);
            throw null;
        }
        // Substitution has no effect; the same descriptor is reused.
        return this;
    }

    @Override
    public final SimpleFunctionBase copy(Declaration newOwner, int kind, MemberVisibility visibility) {
        // The owner, kind and visibility arguments are ignored.
        return this;
    }

    @Override
    public final MemberDescriptor copyAsMember(Declaration newOwner, int kind, MemberVisibility visibility) {
        // The same instance is returned as its own member copy.
        return this;
    }

    @Override
    public final Object getDispatchReceiverParameter() {
        return null;
    }

    @Override
    public final DescriptorCopyBuilder newCopyBuilder() {
        return new CopyBuilderAdapter(this, 6);
    }

    @Override
    public final boolean isSuspend() {
        return false;
    }

    @Override
    public final void setOverriddenDescriptors(Collection collection) {
        // Null is rejected, but a non-null collection is otherwise ignored.
        if (collection == null) {
            ErrorSimpleFunctionDescriptor.reportNull(8);
            throw null;
        }
    }
}
