/*
 * A Kotlin coroutine body, built through create and run by invoke, that passes its session to
 * Repository.load on the coordinator's session store, which tells each subscriber and returns Unit
 * without suspending.
 */
package app.metrics;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/** The background job that hands a new session to the store's subscribers. */
public final class StartSessionContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SessionCoordinator owner;
    public final SessionInfo session;

    public StartSessionContinuation(SessionCoordinator owner, SessionInfo session, Continuation completion) {
        super(2, completion);
        this.owner = owner;
        this.session = session;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        return new StartSessionContinuation(owner, session, completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        // Each invoke makes a fresh copy bound to the given completion and runs it at once, so
        // every launch gets its own frame.
        return ((StartSessionContinuation) create(scope, (Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        // A failed earlier result is rethrown here, before any subscriber is told.
        ResultKt.throwOnFailure(result);
        return Repository.load(owner.sessionStore.repository, session, this);
    }
}
