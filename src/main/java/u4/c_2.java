package u4;

import android.os.Handler;

import kotlin.coroutines.CoroutineContext;

/** A dispatcher that runs coroutines on a Handler's thread (kotlinx-coroutines-android's HandlerContext). */
public final class c_2 extends t4.y_2 {
    private final Handler handler;

    public c_2(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        if (!handler.post(block)) {
            throw new java.util.concurrent.CancellationException("The task was rejected, the handler underlying the dispatcher was closed");
        }
    }
}
