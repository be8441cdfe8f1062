/*
 * On resumption, invokeSuspend stores the resumed value in result and re-enters delegate.process
 * with this object as the continuation. It passes null instead of a fresh event; the pending one
 * is kept in the event field.
 */
package app.metrics;

import app.cache.SessionEventLog;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

/**
 * Holds the state of a suspended SessionEventLog.process call between resumptions.
 */
public final class ProcessContinuation extends ContinuationImpl {

    public SessionEventLog owner;
    public SessionEvent event;
    public Object result;
    public ProcessStep firstStep;
    public int labelBits;
    public ProcessStep secondStep;
    public final SessionEventLog delegate;

    public ProcessContinuation(SessionEventLog delegate, Continuation continuation) {
        super(continuation);
        this.delegate = delegate;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of labelBits marks this continuation as being resumed rather than
        // freshly created. That lets process tell a re-entry from a new call.
        this.labelBits |= Integer.MIN_VALUE;
        return delegate.process(null, this);
    }
}
