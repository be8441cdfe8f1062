/*
 * Java-side helpers for kotlinx.coroutines builders. scopeOf wraps a context in a scope. launch
 * takes a defaults bit mask: bit 1 replaces the context with EmptyCoroutineContext, and bit 2
 * replaces start with CoroutineStart.DEFAULT.
 */
package app.launch;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/** Starting coroutines: a scope over a context, and launch with its defaults picked by bit (1 context, 2 start). */
public final class ChannelFlowBuilders {
    private ChannelFlowBuilders() {
    }

    public static CoroutineScope scopeOf(CoroutineContext context) {
        return CoroutineScopeKt.CoroutineScope(context);
    }

    public static Job launch(CoroutineScope scope, CoroutineContext context, int start, Function2 block, int defaults) {
        // A null context is also replaced by the empty context, whatever the bits.
        CoroutineContext chosen = (defaults & 1) != 0 || context == null ? EmptyCoroutineContext.INSTANCE : context;
        // Otherwise start is an ordinal of CoroutineStart; for example, 0 is DEFAULT. An
        // out-of-range value throws ArrayIndexOutOfBoundsException.
        CoroutineStart mode = (defaults & 2) != 0 ? CoroutineStart.DEFAULT : CoroutineStart.values()[start];
        return BuildersKt.launch(scope, chosen, mode, block);
    }
}
