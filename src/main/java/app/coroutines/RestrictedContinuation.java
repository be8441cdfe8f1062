package app.coroutines;

import suspend.Continuation;
import suspend.ContinuationContext;
import suspend.EmptyContext;

/**
 * Continuation that only runs in the empty context; a completion with any other context is rejected.
 */
public abstract class RestrictedContinuation extends BaseContinuation {
    public RestrictedContinuation(Continuation completion) {
        super(completion);
        if (completion != null && completion.getContext() != EmptyContext.INSTANCE) {
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
        }
    }

    @Override
    public ContinuationContext getContext() {
        return EmptyContext.INSTANCE;
    }
}
