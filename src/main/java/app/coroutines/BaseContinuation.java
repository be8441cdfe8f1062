package app.coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;

/**
 * A continuation whose code is in invokeSuspend: resuming it runs that code and, when the code
 * does not suspend again, resumes the completion with the outcome (the Kotlin runtime's loop).
 */
public abstract class BaseContinuation extends BaseContinuationImpl {
    public BaseContinuation(Continuation completion) {
        // completion is the caller's continuation, and it receives the final outcome.
        super(completion);
    }
}
