package app.tasks;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * A listener holder (a copy of Play-services tasks' listener steps): lockOrContinuation is the
 * lock and listener the listener delivered under it (TaskDispatcher kinds 2 to 4). As an
 * onSuccessTask step, lockOrContinuation is the TaskSuccessContinuation (kind 5) and task the task
 * it completes.
 */
public final class ListenerStep implements OnSuccessListener, OnFailureListener, OnCanceledListener {
    public final Object lockOrContinuation;
    public Object listener;
    public final CompletableTask task;

    /**
     * The listener form: the task is left null, so the callbacks below must not be used on this
     * form.
     */
    public ListenerStep(Object lock, Object listener) {
        this.lockOrContinuation = lock;
        this.listener = listener;
        this.task = null;
    }

    /**
     * The continuation form: the listener stays null, and the three callbacks pass the outcome on
     * to the task.
     */
    public ListenerStep(TaskSuccessContinuation continuation, CompletableTask task) {
        this.lockOrContinuation = continuation;
        this.task = task;
    }

    /**
     * Only the continuation form has a task, so calling this on the listener form throws a
     * NullPointerException.
     */
    @Override
    public void onSuccess(Object result) {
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
}
