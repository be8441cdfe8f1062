/*
 * Carries the suspended state of Repository.load between resumptions: the resumed result, the
 * label bits and the cache, repository and session fields. invokeSuspend records the value and
 * calls load again with this continuation.
 */
package app.metrics;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

import java.util.Map;

public final class RepositoryContinuation extends ContinuationImpl {
    public Object result;
    public int labelBits;
    public Map cache;
    public Repository repository;
    public SessionInfo state;
    public final Repository owner;

    public RepositoryContinuation(Repository owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags a resumption, so load continues from its saved step instead of
        // starting over.
        this.labelBits |= Integer.MIN_VALUE;
        return Repository.load(this.owner, null, this);
    }
}
