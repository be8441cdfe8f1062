package t4;

import kotlin.Unit;
import kotlinx.coroutines.CancellableContinuation;

/**
 * A cancellable continuation (kotlinx.coroutines' CancellableContinuationImpl): v() resumes it with
 * Unit on the given dispatcher's thread, without dispatching again.
 */
public final class j_2 implements i_2 {
    private final CancellableContinuation<Unit> continuation;

    public j_2(CancellableContinuation<Unit> continuation) {
        this.continuation = continuation;
    }

    public void v(y_2 dispatcher) {
        continuation.resumeUndispatched(dispatcher, Unit.INSTANCE);
    }
}
