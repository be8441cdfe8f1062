package app.tasks;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * A continuation (a copy of Play-services tasks' continueWith / continueWithTask steps): the
 * continuation is run on the completed task (TaskDispatcher kinds 0 and 1) and its outcome goes to
 * task. As a listener of an inner task it forwards that task's result, failure or cancellation to
 * task.
 */
public final class ContinuationListener implements OnSuccessListener, OnFailureListener, OnCanceledListener {
    public final Continuation continuation;
    /**
     * Completed from the inner task's outcome. It can complete only once.
     */
    public final CompletableTask task = new CompletableTask();

    public ContinuationListener(Continuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public void onSuccess(Object result) {
        // These three throw IllegalStateException if task is already complete, so only the first
        // outcome is forwarded.
        task.setResult(result);
    }

    @Override
    public void onFailure(Exception e) {
        task.setException(e);
    }

    @Override
    public void onCanceled() {
        task.setCanceled();
    }

    /** The step itself. */
    public interface Continuation {
        Object then(ListenableTask task) throws Exception;
    }
}
