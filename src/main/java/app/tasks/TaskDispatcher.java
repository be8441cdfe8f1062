/*
 * Runs one of many small jobs through a single Runnable, picked by the integer kind, with target
 * and argument holding the objects that job acts on, cast to whatever that kind expects. The jobs
 * cover task continuations and listener delivery, draining a sequential executor queue, resuming
 * coroutines, a one-shot first-draw hook, messenger IPC connection and timeouts, API client
 * connection and sign-in results, thread-factory wrappers, network error delivery, and measurement
 * engine work such as startup, consent, user ids, session ids and screen reporting. Constructors
 * either take the kind directly or fix it to 22 or 9. Each run() call executes exactly one branch
 * and returns or throws. For kind 9, the argument field doubles as the slot for the runnable
 * currently being executed, which toString reads.
 */
package app.tasks;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.androidnetworking.error.ANError;
import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;
import com.bumptech.glide.manager.FirstFrameViewWaiter;
import com.google.android.gms.cloudmessaging.zzq;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.wrappers.Wrappers;
import com.google.android.gms.internal.measurement.InstallReferrerServiceProxy;
import com.google.android.gms.internal.measurement.InstallReferrerService;
import com.google.android.gms.internal.measurement.SessionIdFlagsHolder;
import com.google.android.gms.internal.measurement.SessionIdFlags;
import com.google.android.gms.internal.measurement.RolloutFlagsHolder;
import com.google.android.gms.internal.measurement.RolloutFlags;
import com.google.android.gms.internal.measurement.ParcelUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.android.HandlerDispatcher;

import app.measurement.ScreenInfo;
import app.measurement.ConditionalProperty;
import app.measurement.ConsentSettings;
import app.measurement.AppIds;
import app.measurement.LocalDatabase;
import app.measurement.EngineComponent;
import app.measurement.EngineConfig;
import app.measurement.AppLogger;
import app.measurement.LogChannel;
import app.measurement.LongPreference;
import app.measurement.MainThreadCheck;
import app.measurement.MeasurementFlag;
import app.measurement.MeasurementServiceConnection;
import app.measurement.ServiceClient;
import app.measurement.PlatformComponent;
import app.measurement.MeasurementPrefs;
import app.measurement.ReferrerConnection;
import app.measurement.ScheduledRunnable;
import app.measurement.StorageType;
import app.measurement.StringPreference;
import app.measurement.InstallReferrerClient;
import app.measurement.SessionTracker;
import app.measurement.TaskExecutor;
import app.measurement.AppComponents;
import app.measurement.DefaultParamsSender;
import app.measurement.UploadController;
import app.measurement.ServiceHolder;
import app.measurement.EngineUtils;
import app.measurement.Engine;
import app.measurement.AppParcel;
import app.measurement.StartParams;
import app.measurement.MeasurementFrontend;

/**
 * Instances are created per job and handed to an executor, a view observer or a thread; nothing
 * guards against running the same instance twice, so kinds whose target keeps state, such as 9 and
 * 21, check that state themselves.
 */
public final class TaskDispatcher implements Runnable {
    /**
     * Chooses the branch in run() and toString(); values 0 through 28 have their own cases and any
     * other value falls through to the disconnect default.
     */
    public final int kind;
    /**
     * Object the job acts on, such as a listener step, executor, client or engine component; its
     * expected type depends on kind and is cast without checks.
     */
    public final Object target;
    /**
     * Not final because drainQueue writes each polled runnable here while it runs and clears it
     * afterwards, so toString can report the running task.
     */
    public Object argument;

    /**
     * Stores the three values as given; a kind paired with objects of the wrong types surfaces
     * only later, as a ClassCastException inside run().
     */
    public TaskDispatcher(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Runs under the step's lock so its listener cannot be cleared between the null check
     * and delivery; a cleared listener means the exception is silently dropped.
     */
    private final void deliverException() {
        // The same lock object that guards listener changes is used here, so delivery and clearing
        // of the listener cannot interleave.
        synchronized (((ListenerStep) target).lockOrContinuation) {
            // The shared listener field is cast to OnFailureListener, so this path needs a step
            // that was built with a failure listener.
            OnFailureListener completer = (OnFailureListener) ((ListenerStep) target).listener;
            if (completer != null) {
                // The task is expected to have failed here; Preconditions.checkNotNull is applied to
                // the exception before it reaches the completer.
                Exception e = ((ListenableTask) argument).getException();
                Preconditions.checkNotNull(e);
                completer.onFailure(e);
            }
        }
    }

    /**
     * Same locking rule as deliverException: the listener is read and invoked while holding the
     * lock, and nothing is delivered once it is null.
     */
    private final void deliverResult() {
        // Delivery happens while holding the step's lock, so a listener that takes a long time in
        // onSuccess blocks anyone trying to clear it.
        synchronized (((ListenerStep) target).lockOrContinuation) {
            OnSuccessListener listener = (OnSuccessListener) ((ListenerStep) target).listener;
            if (listener != null) {
                // The result is read from the task at delivery time, inside the lock, and passed
                // straight to the listener.
                listener.onSuccess(((ListenableTask) argument).getResult());
            }
        }
    }

    /**
     * Only Error is caught here because drainQueue already logs and swallows each
     * RuntimeException; on an Error the state goes back to 1, which toString shows as IDLE, so a
     * later submission can start a fresh worker, and the Error is then rethrown.
     */
    private final void runWorkerSafely() {
        try {
            drainQueue();
            return;
        } catch (Error e) {
            synchronized (((SequentialExecutor) target).queue) {
                ((SequentialExecutor) target).workerRunningState = 1;
            }
            throw e;
        }
    }

    /**
     * Target is the binder from the service connection and argument is the client; holding the
     * client's monitor keeps this state change in order with the client's other synchronized
     * updates.
     */
    private final void onServiceConnected() {
        MessengerConnection client = (MessengerConnection) this.argument;
        IBinder binder = (IBinder) this.target;
        synchronized (client) {
            if (binder != null) {
                try {
                    // Wrapping the binder can throw RemoteException, which fails the client with
                    // code 0 and the exception message and skips the state change.
                    client.messenger = new MessengerWrapper(binder);
                } catch (RemoteException e) {
                    client.fail(0, e.getMessage());
                    return;
                }
                // State 2 is set only after the messenger exists, then a MessengerConnectionStep
                // with step 1 is queued on the owner's executor rather than run inline, so it runs
                // after this lock is released.
                client.state = 2;
                ((ScheduledExecutorService) client.owner.executor).execute(new MessengerConnectionStep(client, 1));
                return;
            }
            // A null binder is treated as a connection failure with the same code 0 as a wrapping
            // error.
            client.fail(0, "Null service connection");
        }
    }

    /**
     * Target is the timed-out request and argument its client; the request id is the key into the
     * client's pending request map.
     */
    private final void onRequestTimeout() {
        MessengerConnection client = (MessengerConnection) this.argument;
        int requestId = ((MessengerRequest) target).id;
        synchronized (client) {
            // If a response already removed the request, the lookup returns null and the timeout
            // does nothing, so a timer that fires late has no effect.
            MessengerRequest request = client.requests.get(requestId);
            if (request != null) {
                // The 31 passed to StringBuilder is only its starting capacity; longer ids still
                // fit.
                Log.w("MessengerIpcClient", new StringBuilder(31).append("Timing out request: ").append(requestId).toString());
                client.requests.remove(requestId);
                request.fail(new zzq("Timed out waiting for response", null));
                // Unbinding is checked after the removal so an empty map after this timeout can
                // release the service.
                client.unbindIfIdle();
            }
        }
    }

    /**
     * Claims the queue once, then runs queued runnables one by one until the queue is empty; the
     * lock is held only while polling, so submitters are never blocked by a running task.
     */
    public void drainQueue() {
        int claimed = 0;
        boolean interrupted = false;
        try {
            while (true) {
                synchronized (((SequentialExecutor) this.target).queue) {
                    // The claim happens on the first pass only; state 4 (RUNNING in toString)
                    // means another worker already owns the queue, so this one returns at once
                    // without touching the counters.
                    if (claimed == 0) {
                        SequentialExecutor executor = (SequentialExecutor) this.target;
                        if (executor.workerRunningState == 4) {
                            return;
                        }
                        // Counts claimed drains: two separate bursts of work each started by a
                        // fresh worker leave the count at 2.
                        executor.workerRunCount += 1L;
                        executor.workerRunningState = 4;
                        claimed = 1;
                    }
                    // The polled runnable is kept in argument so toString can name it; an empty
                    // queue puts the state back to 1 (IDLE) under the same lock, so a submitter
                    // that sees IDLE knows it must start a new worker.
                    if ((argument = (Runnable) ((SequentialExecutor) this.target).queue.poll()) == null) {
                        ((SequentialExecutor) this.target).workerRunningState = 1;
                        return;
                    }
                }
                // Thread.interrupted() clears the flag before each task, so one task's interrupt
                // does not leak into the next; the flags are ORed together and restored in the
                // finally block for the thread's owner.
                interrupted |= Thread.interrupted();
                try {
                    ((Runnable) argument).run();
                } catch (RuntimeException e) {
                    // A RuntimeException from one task is logged at SEVERE and the loop moves on
                    // to the next queued task.
                    SequentialExecutor.log.log(Level.SEVERE, "Exception while executing runnable " + argument, e);
                } finally {
                    // Cleared even on failure so toString never reports a task that has finished.
                    argument = null;
                }
            }
        } finally {
            // Re-asserting the interrupt after the loop keeps the interrupt visible to whoever
            // owns the thread.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public final void run() {
        // Each case casts target and argument to the types its job needs; the comment before a
        // case, where present, gives its purpose.
        switch (kind) {
            case 0:
                // Kind 0: continuation on a completed task. A cancelled source cancels the
                // derived task without calling the continuation.
                if (((CompletableTask) this.argument).canceled) {
                    ((ContinuationListener) this.target).task.setCanceled();
                } else {
                    // The continuation receives the whole completed task, not only its result, and
                    // whatever it returns becomes the derived task's result.
                    Object result;
                    try {
                        result = ((ContinuationListener) this.target).continuation.then((ListenableTask) this.argument);
                    } catch (RuntimeExecutionException e) {
                        // Unwraps one level: a RuntimeExecutionException caused by an IOException
                        // fails the derived task with that IOException, while a non-Exception
                        // cause leaves the wrapper as the failure.
                        if (e.getCause() instanceof Exception) {
                            ((ContinuationListener) this.target).task.setException((Exception) e.getCause());
                            return;
                        }
                        ((ContinuationListener) this.target).task.setException(e);
                        return;
                    } catch (Exception e) {
                        ((ContinuationListener) this.target).task.setException(e);
                        return;
                    }
                    ((ContinuationListener) this.target).task.setResult(result);
                }
                return;
            // Kind 1 chains a continuation that returns another task; the derived task completes
            // only when that returned task does.
            case 1:
                {
                    ContinuationListener continuation = (ContinuationListener) this.target;
                    ListenableTask next;
                    try {
                        // Failures thrown by the continuation itself go straight to the derived
                        // task, with the same one-level unwrapping as kind 0.
                        next = (ListenableTask) continuation.continuation.then((ListenableTask) this.argument);
                    } catch (RuntimeExecutionException e) {
                        if (e.getCause() instanceof Exception) {
                            continuation.task.setException((Exception) e.getCause());
                            return;
                        }
                        continuation.task.setException(e);
                        return;
                    } catch (Exception e) {
                        continuation.task.setException(e);
                        return;
                    }
                    // A null returned task cannot be observed, so it is reported through the
                    // continuation's own failure handler as a NullPointerException.
                    if (next == null) {
                        continuation.onFailure(new NullPointerException("Continuation returned null"));
                    } else {
                        // The immediate executor runs the forwarding callbacks on whichever thread
                        // completes the returned task, without another hop.
                        ImmediateExecutor executor = TaskListenerExecutors.IMMEDIATE;
                        // Registered for success, failure and cancellation on the immediate
                        // executor TaskListenerExecutors.IMMEDIATE, so whichever outcome occurs is forwarded to
                        // continuation.
                        next.addOnSuccessListener(executor, continuation);
                        next.addOnFailureListener(executor, continuation);
                        next.addOnCanceledListener(executor, continuation);
                    }
                    return;
                }
            case 2:
                // Kind 2 delivers completion to a complete listener under the step's lock, the
                // same rule as the success and failure deliveries.
                synchronized (((ListenerStep) this.target).lockOrContinuation) {
                    TaskCompleteListener listener = (TaskCompleteListener) ((ListenerStep) this.target).listener;
                    if (listener != null) {
                        listener.onComplete((ListenableTask) this.argument);
                    }
                }
                return;
            // Kinds 3 and 4 delegate to the failure and success deliveries above.
            case 3:
                deliverException();
                return;
            case 4:
                deliverResult();
                return;
            case 5:
                {
                    // Kind 5 is a success continuation: lockOrContinuation here holds the
                    // continuation itself rather than a lock, and it is given only the source
                    // task's result.
                    ListenerStep continuation = (ListenerStep) this.target;
                    ListenableTask next;
                    // getResult is called inside the try, so a failure surfaced while reading the
                    // result is handled like one thrown by the continuation.
                    try {
                        next = ((TaskSuccessContinuation) continuation.lockOrContinuation).then(((ListenableTask) this.argument).getResult());
                    } catch (RuntimeExecutionException e) {
                        if (e.getCause() instanceof Exception) {
                            continuation.onFailure((Exception) e.getCause());
                            return;
                        }
                        continuation.onFailure(e);
                        return;
                    } catch (CancellationException e) {
                        // A CancellationException from the continuation cancels the chain instead
                        // of failing it; because RuntimeExecutionException is caught first, a
                        // cancellation wrapped inside one is reported as a failure.
                        continuation.onCanceled();
                        return;
                    } catch (Exception e) {
                        continuation.onFailure(e);
                        return;
                    }
                    // As in kind 1, a null task becomes a NullPointerException failure and a real
                    // task has all three outcomes forwarded on the immediate executor.
                    if (next == null) {
                        continuation.onFailure(new NullPointerException("Continuation returned null"));
                    } else {
                        ImmediateExecutor executor = TaskListenerExecutors.IMMEDIATE;
                        next.addOnSuccessListener(executor, continuation);
                        next.addOnFailureListener(executor, continuation);
                        next.addOnCanceledListener(executor, continuation);
                    }
                    return;
                }
            case 6:
                {
                    // Kind 6 runs a callable and completes the task in the argument with its
                    // outcome.
                    CompletableTask source = (CompletableTask) this.argument;
                    try {
                        // Every outcome completes the task: a value sets the result, an Exception
                        // is stored as is, and any other Throwable such as an Error is wrapped in
                        // a RuntimeException.
                        source.setResult(((Callable) this.target).call());
                        return;
                    } catch (Exception e) {
                        source.setException(e);
                        return;
                    } catch (Throwable e) {
                        source.setException(new RuntimeException(e));
                        return;
                    }
                }
            // Kind 7 performs the subscription on whichever thread runs this job, which is how the
            // source gets subscribed on a chosen scheduler.
            case 7:
                ((SubscribeOnStep) this.target).source.subscribe((SubscribeOnObserver) this.argument);
                // The observer in the argument receives all further signals from the source.
                return;
            // Flag disposed is set before removal so code still holding this entry can see it was
            // dropped.
            case 8:
                ((TimedRunnable) this.argument).disposed = true;
                ((TrampolineWorker) this.target).queue.remove((TimedRunnable) this.argument);
                return;
            // Kind 9 is the sequential executor's worker; see runWorkerSafely and drainQueue.
            case 9:
                runWorkerSafely();
                return;
            case 10:
                // Kind 10 holds the exception in target; the continuation is resumed through its
                // interceptor with a failure result, so the exception is thrown at the suspension
                // point on the continuation's own dispatcher.
                IntrinsicsKt.intercepted((Continuation<Object>) this.argument).resumeWith(ResultKt.createFailure((Exception) this.target));
                return;
            // Kind 11 is a one-shot draw listener: it marks the first draw, then unregisters
            // itself and clears the pending activities so it never fires twice.
            case 11:
                {
                    // Hardware bitmaps are unblocked before the first frame is marked, so work
                    // waiting on that flag can use them at once.
                    HardwareConfigState instance = HardwareConfigState.getInstance();
                    instance.getClass();
                    instance.unblockHardwareBitmaps();
                    ((FirstFrameViewWaiter) this.target).waiter.isFirstFrameSet = true;
                    // The listener removed is the one passed as argument, which is this job's own
                    // draw listener.
                    View view = ((FirstFrameViewWaiter) this.target).view;
                    ViewTreeObserver.OnDrawListener listener = (ViewTreeObserver.OnDrawListener) this.argument;
                    view.getViewTreeObserver().removeOnDrawListener(listener);
                    ((FirstFrameViewWaiter) this.target).waiter.pendingActivities.clear();
                    return;
                }
            case 12:
                onServiceConnected();
                return;
            case 13:
                onRequestTimeout();
                return;
            // Kind 14 handles a connection result for one API client entry, looked up by key in
            // the manager's entry map.
            case 14:
                {
                    int success = 0;
                    ApiConnectionCallbacks callbacks = (ApiConnectionCallbacks) this.target;
                    // An entry that was already removed leaves nothing to report to, so the result
                    // is dropped.
                    ApiConnectionEntry entry = callbacks.manager.entries.get(callbacks.key);
                    if (entry == null) {
                        return;
                    }
                    ConnectionResult result = (ConnectionResult) this.argument;
                    // Result code 0 is success; any other code is passed to entry.onConnectionFailed as a failure.
                    if (result.getErrorCode() == 0) {
                        // Only error code 0 is success; any other code goes to the entry's failure
                        // callback and connected stays unchanged.
                        success = 1;
                    }
                    if (success == 0) {
                        entry.onConnectionFailed(result, null);
                        return;
                    }
                    // Connected is recorded first so a sign-in result handled later (kind 15)
                    // knows it may call getRemoteService right away.
                    callbacks.connected = true;
                    PlayServicesApiClient client = callbacks.client;
                    // An already connected client only needs the account accessor, if sign-in
                    // stored one; without one nothing more happens here.
                    if (client.isConnected()) {
                        if (callbacks.connected) {
                            AccountAccessor accessor = callbacks.accessor;
                            if (accessor != null) {
                                client.getRemoteService(accessor, callbacks.scopes);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    // A client that is not yet connected is asked for its service with no accessor
                    // and the client's own scopes.
                    try {
                        // SecurityException from the broker is reported as result code 10 and the
                        // client is disconnected.
                        client.getRemoteService(null, client.getScopes());
                        return;
                    } catch (SecurityException e) {
                        Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
                        client.disconnect("Failed to get service from broker.");
                        entry.onConnectionFailed(new ConnectionResult(10), null);
                        return;
                    }
                }
            // Kind 15: sign-in response. Both an outer failure and a success whose resolve-account
            // step failed end with signInClient.disconnect(), so the sign-in client is always
            // released.
            case 15:
                {
                    // Kind 15 takes the sign-in response in argument and the coordinator in
                    // target.
                    SignInResponse response = (SignInResponse) this.argument;
                    ConnectionResult result = response.connectionResult;
                    // Error code 0 on the outer result means sign-in succeeded; otherwise the
                    // result is passed on unchanged as the failure.
                    int success = result.getErrorCode() == 0 ? 1 : 0;
                    SignInCoordinator coordinator = (SignInCoordinator) this.target;
                    if (success != 0) {
                        ResolveAccountResponse resolveResponse = response.resolveAccountResponse;
                        // A successful sign-in must include a resolve-account response; a missing
                        // one throws here and skips the disconnect below.
                        Preconditions.checkNotNull(resolveResponse);
                        ConnectionResult resolveResult = resolveResponse.connectionResult;
                        if (resolveResult.getErrorCode() != 0) {
                            String resultText = String.valueOf(resolveResult);
                            Exception e = new Exception();
                            Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(resultText), e);
                            coordinator.callbacks.onConnectionFailed(resolveResult);
                            coordinator.signInClient.disconnect();
                            return;
                        }
                        ApiConnectionCallbacks callbacks = coordinator.callbacks;
                        IBinder binder = resolveResponse.accessorBinder;
                        AccountAccessor accessor = null;
                        if (binder != null) {
                            int stubMarker = AccountAccessorStub.FIRST_TRANSACTION;
                            // queryLocalInterface returns the in-process implementation when the
                            // binder belongs to this process; otherwise a proxy is built that
                            // sends calls across the binder.
                            IInterface local = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                            if (local instanceof AccountAccessor) {
                                accessor = (AccountAccessor) local;
                            } else {
                                accessor = new AccountAccessorProxy(binder, "com.google.android.gms.common.internal.IAccountAccessor", 2);
                            }
                        }
                        callbacks.getClass();
                        Set scopes;
                        // Both an accessor and the coordinator's scopes are needed; if either is
                        // missing the sign-in is reported as failed with result code 4.
                        if (accessor != null && (scopes = coordinator.scopes) != null) {
                            callbacks.accessor = accessor;
                            callbacks.scopes = scopes;
                            // The accessor is stored either way, but connecting waits until connected has
                            // been set by a successful connection (kind 14).
                            if (callbacks.connected) {
                                callbacks.client.getRemoteService(accessor, scopes);
                            }
                        } else {
                            Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                            callbacks.onConnectionFailed(new ConnectionResult(4));
                        }
                    } else {
                        // An unsuccessful outer result is forwarded to the callbacks exactly as
                        // received.
                        coordinator.callbacks.onConnectionFailed(result);
                    }
                    // Reached by both the success and outer failure paths; the resolve-account
                    // failure path disconnects on its own before returning.
                    coordinator.signInClient.disconnect();
                    return;
                }
            // Kind 16 lowers the calling thread to background priority before running the wrapped
            // task.
            case 16:
                try {
                    ((app.pool.PriorityThreadFactory) this.target).getClass();
                    // Any Throwable from setting the priority is swallowed so the task still runs
                    // at whatever priority the thread had.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                } catch (Throwable e) {
                }
                ((Runnable) this.argument).run();
                // The task runs on the same thread after the priority change, so the lower
                // priority applies to it.
                return;
            // Kind 17 takes the error in target and the request in argument.
            case 17:
                {
                    // The request reports the error to its listener and then finishes, so whatever
                    // finish releases stays available while the error is delivered.
                    ANError error = (ANError) this.target;
                    NetworkRequest handler = (NetworkRequest) this.argument;
                    handler.deliverError(error);
                    // Error is delivered before finish(), so the handler finishes after reporting.
                    handler.finish();
                    return;
                }
            // Kinds 18 and 19 resume a continuation with Unit without dispatching again, because
            // this job already runs on the dispatcher passed in; in kind 18 target is the
            // continuation and argument the dispatcher, and kind 19 swaps them.
            case 18:
                ((CancellableContinuation<Unit>) this.target).resumeUndispatched((CoroutineDispatcher) this.argument, Unit.INSTANCE);
                return;
            // Kind 19 uses a HandlerDispatcher as the dispatcher, so the continuation resumes
            // directly on that handler's thread.
            case 19:
                ((CancellableContinuation<Unit>) this.argument).resumeUndispatched((HandlerDispatcher) this.target, Unit.INSTANCE);
                return;
            // Kind 20: when the factory forbids network operations, network access on this thread
            // kills the process via StrictMode. Throwables from the task go to its strategy instead
            // of killing the thread.
            case 20:
                {
                    DefaultThreadFactory factory = (DefaultThreadFactory) this.target;
                    if (factory.preventNetworkOperations) {
                        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                    }
                    try {
                        ((Runnable) this.argument).run();
                        return;
                    } catch (Throwable e) {
                        // The strategy receives any Throwable, including Errors, and the run then
                        // returns normally, so the thread's own uncaught-exception handling is not
                        // triggered by the task.
                        factory.uncaughtThrowableStrategy.handle(e);
                        return;
                    }
                }
            // Kind 21 first checks that the engine has started; checkStarted is called on every
            // run, including the run re-posted to the worker.
            case 21:
                {
                    ((Engine) this.argument).checkStarted();
                    // If the check passes the task re-posts itself on the worker; otherwise a
                    // nonzero scheduledAt marks pending work, which is cleared before execute() so execute() sees a
                    // reset value.
                    if (MainThreadCheck.isMainThread()) {
                        ((Engine) this.argument).getWorker().execute(this);
                    } else {
                        // The pending mark is read and then cleared before execute(), so a second
                        // run of the same job finds 0 and does nothing; for example a scheduledAt
                        // of 1500 runs execute() once and leaves 0 behind.
                        int pending = ((ScheduledRunnable) this.target).scheduledAt != 0L ? 1 : 0;
                        ((ScheduledRunnable) this.target).scheduledAt = 0L;
                        if (pending != 0) {
                            ((ScheduledRunnable) this.target).execute();
                        }
                    }
                    return;
                }
            // Kind 22 queries the install referrer service for this package over a raw binder
            // call; it must run on the engine's worker thread.
            case 22:
                {
                    ReferrerConnection connection = (ReferrerConnection) this.target;
                    InstallReferrerClient referrer = connection.client;
                    InstallReferrerService service = (InstallReferrerService) this.argument;
                    AppComponents measurement = referrer.engine;
                    TaskExecutor worker = measurement.worker;
                    AppComponents.checkCreated(worker);
                    worker.checkOnWorkerThread();
                    // The request bundle carries only the package name under the key package_name.
                    Bundle bundle = new Bundle();
                    bundle.putString("package_name", connection.packageName);
                    try {
                        com.google.android.gms.internal.measurement.BinderProxy proxy = (InstallReferrerServiceProxy) service;
                        Parcel parcel = proxy.obtainData();
                        ParcelUtils.writeParcelable(parcel, bundle);
                        // Transaction code 1 is sent with the bundle written into the request
                        // parcel, and the reply parcel is read back as a Bundle.
                        Parcel reply = proxy.transact(parcel, 1);
                        Bundle result = (Bundle) ParcelUtils.readParcelable(reply, Bundle.CREATOR);
                        // The reply parcel is recycled once the bundle has been read from it, and
                        // only on that path; an exception before this point leaves it unrecycled.
                        reply.recycle();
                        // A null bundle is logged as an error rather than thrown.
                        if (result == null) {
                            AppLogger log = measurement.logger;
                            AppComponents.checkCreated(log);
                            log.errorLog.log("Install Referrer Service returned a null response");
                        }
                    } catch (Exception e) {
                        // Any Exception from the binder call is logged with its message and not
                        // rethrown.
                        AppLogger log = measurement.logger;
                        AppComponents.checkCreated(log);
                        String message = e.getMessage();
                        log.errorLog.logValue(message, "Exception occurred while retrieving the Install Referrer");
                    }
                    TaskExecutor workerAfter = measurement.worker;
                    AppComponents.checkCreated(workerAfter);
                    workerAfter.checkOnWorkerThread();
                    throw new IllegalStateException("Unexpected call on client side");
                }
            // Kind 23: one-time measurement startup. Components are built and assigned before the
            // init checks, and each of utils, prefs and appIds throws if its initialized flag shows it was
            // initialized already.
            case 23:
                {
                    AppComponents measurement = (AppComponents) this.target;
                    // Kind 23 runs the one-time startup on the worker thread, with the engine
                    // components in target and start parameters in argument.
                    TaskExecutor worker = measurement.worker;
                    AppComponents.checkCreated(worker);
                    worker.checkOnWorkerThread();
                    EngineConfig config = measurement.settings;
                    ((AppComponents) config.owner).getClass();
                    // Platform, app ids, local database and service client are built and assigned
                    // to the engine in that order; app ids take the service version from the start
                    // parameters.
                    PlatformComponent platform = new PlatformComponent(measurement);
                    platform.initialize();
                    measurement.platform = platform;
                    StartParams params;
                    AppIds appIds = new AppIds(measurement, (params = (StartParams) this.argument).serviceVersion);
                    appIds.register();
                    measurement.appIds = appIds;
                    LocalDatabase storage = new LocalDatabase(measurement);
                    storage.register();
                    measurement.localDatabase = storage;
                    ServiceClient serviceClient = new ServiceClient(measurement);
                    serviceClient.register();
                    measurement.serviceClient = serviceClient;
                    EngineUtils utils = measurement.utils;
                    // Each of utils, prefs and app ids follows the same pattern: refuse a second
                    // initialization, run its own setup, tell the owner one more component is
                    // done, then set its flag.
                    if (utils.initialized) {
                        throw new IllegalStateException("Can't initialize twice");
                    }
                    utils.onInitialize();
                    AppComponents utilsOwner = (AppComponents) utils.owner;
                    utilsOwner.componentInitialized();
                    utils.initialized = true;
                    MeasurementPrefs prefs = measurement.prefs;
                    if (prefs.initialized) {
                        throw new IllegalStateException("Can't initialize twice");
                    }
                    prefs.load();
                    ((AppComponents) prefs.owner).componentInitialized();
                    prefs.initialized = true;
                    AppIds registeredIds = measurement.appIds;
                    if (registeredIds.initialized) {
                        throw new IllegalStateException("Can't initialize twice");
                    }
                    registeredIds.readIds();
                    ((AppComponents) registeredIds.owner).componentInitialized();
                    registeredIds.initialized = true;
                    // The logger must already exist; checkCreated throws if it does not.
                    AppLogger log = measurement.logger;
                    AppComponents.checkCreated(log);
                    config.loadMetaData();
                    // The constant is the version number written to the info log.
                    Long version = Long.valueOf(76003);
                    LogChannel infoLog = log.infoLog;
                    infoLog.logValue(version, "App measurement initialized, version");
                    AppComponents.checkCreated(log);
                    infoLog.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
                    String appId = appIds.getGmpAppId();
                    // Debug-mode hints are logged only when no origin is set; the faster-debug
                    // message depends on whether the system property matches a non-empty app id.
                    if (TextUtils.isEmpty(measurement.origin)) {
                        if (TextUtils.isEmpty(appId) ? false : utilsOwner.settings.getSystemProperty("debug.firebase.analytics.app").equals(appId)) {
                            AppComponents.checkCreated(log);
                            infoLog.log("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
                        } else {
                            AppComponents.checkCreated(log);
                            infoLog.log("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app ".concat(String.valueOf(appId)));
                        }
                    }
                    AppComponents.checkCreated(log);
                    log.debugLog.log("Debug-level message logging enabled");
                    // A mismatch between expected and initialized component counts is logged with
                    // both counts, but startup continues.
                    int expected = measurement.expectedComponents;
                    AtomicInteger initialized = measurement.initializedComponents;
                    if (expected != initialized.get()) {
                        AppComponents.checkCreated(log);
                        Integer expectedCount = measurement.expectedComponents;
                        Integer initializedCount = initialized.get();
                        log.errorLog.logValues(expectedCount, "Not all components initialized", initializedCount);
                    }
                    // Started is set before consent handling, so the calls below see a started
                    // engine.
                    measurement.started = true;
                    com.google.android.gms.internal.measurement.InitializationParams initParams = params.initParams;
                    TaskExecutor workerAfter = measurement.worker;
                    AppComponents.checkCreated(workerAfter);
                    workerAfter.checkOnWorkerThread();
                    AppComponents.checkInitialized(prefs);
                    ConsentSettings consent = prefs.getConsent();
                    prefs.checkOnWorkerThread();
                    // When no consent_source has been stored, 100 is used as the default.
                    int consentSource = prefs.getPreferences().getInt("consent_source", 100);
                    Object configOwner = config.owner;
                    Boolean adStorage = config.getManifestFlag("google_analytics_default_allow_ad_storage");
                    Boolean analyticsStorage = config.getManifestFlag("google_analytics_default_allow_analytics_storage");
                    // Source -10 applies when consent comes from the manifest flags; other
                    // branches replace it with 30 or 100.
                    int source = -10;
                    long timestamp = measurement.createdAt;
                    MeasurementFrontend analytics = measurement.frontend;
                    ConsentSettings defaultConsent;
                    // Manifest flags win only if at least one is set and prefs accept source -10;
                    // for example ad storage true with analytics unset gives ConsentSettings(true,
                    // null) with source -10.
                    if (adStorage == null && analyticsStorage == null || !prefs.canSetConsent(-10)) {
                        // With an app id present and a stored source in the listed set, neutral
                        // consent is applied right away with source -10 and no default is kept.
                        if (!TextUtils.isEmpty(measurement.getAppIds().getGmpAppId())
                                && (consentSource == 0 || consentSource == 30 || consentSource == 10 || consentSource == 30 || consentSource == 30 || consentSource == 40)) {
                            AppComponents.checkInitialized(analytics);
                            analytics.setConsent(ConsentSettings.NEUTRAL, -10, timestamp);
                            defaultConsent = null;
                            source = 100;
                        } else if (TextUtils.isEmpty(measurement.getAppIds().getGmpAppId()) && initParams != null) {
                            Bundle extras = initParams.defaults;
                            if (extras != null && prefs.canSetConsent(30)) {
                                defaultConsent = ConsentSettings.fromBundle(extras);
                                // Params equal to the neutral consent ConsentSettings.NEUTRAL are treated as
                                // absent.
                                if (!defaultConsent.equals(ConsentSettings.NEUTRAL)) {
                                    source = 30;
                                } else {
                                    defaultConsent = null;
                                    source = 100;
                                }
                            } else {
                                defaultConsent = null;
                                source = 100;
                            }
                        } else {
                            defaultConsent = null;
                            source = 100;
                        }
                    } else {
                        // Either flag may be null here; the settings are built from the raw
                        // values.
                        defaultConsent = new ConsentSettings(adStorage, analyticsStorage);
                    }
                    // A chosen default is recorded with its source and the creation time and
                    // replaces the stored consent for the apply step below.
                    if (defaultConsent != null) {
                        AppComponents.checkInitialized(analytics);
                        analytics.setConsent(defaultConsent, source, timestamp);
                        consent = defaultConsent;
                    }
                    AppComponents.checkInitialized(analytics);
                    // Whichever consent ends up current, stored or default, is applied to the
                    // frontend.
                    analytics.applyConsent(consent);
                    LongPreference firstOpen = prefs.firstOpenTime;
                    // First open time is written only while it is still 0, so a later startup
                    // keeps the original value.
                    if (firstOpen.get() == 0L) {
                        AppComponents.checkCreated(log);
                        Long firstOpenTime = timestamp;
                        log.verboseLog.logValue(firstOpenTime, "Persisting first open");
                        firstOpen.set(timestamp);
                    }
                    AppComponents.checkInitialized(analytics);
                    InstallReferrerClient referrer = analytics.referrerClient;
                    // The stored install referrer is cleared when the referrer service is
                    // available and the referrer has not been read yet.
                    if (referrer.isServiceAvailable() && referrer.isReferrerUnread()) {
                        MeasurementPrefs referrerPrefs = referrer.engine.prefs;
                        AppComponents.checkInitialized(referrerPrefs);
                        referrerPrefs.installReferrer.set(null);
                    }
                    // When uploading is impossible and measurement is enabled, each missing
                    // requirement is logged before the final error; with measurement disabled
                    // nothing is logged.
                    if (!measurement.canUpload()) {
                        if (measurement.isMeasurementEnabled()) {
                            AppComponents.checkInitialized(utils);
                            // Permission checks run on the initialized utils component.
                            if (!utils.hasPermission("android.permission.INTERNET")) {
                                AppComponents.checkCreated(log);
                                log.errorLog.log("App is missing INTERNET permission");
                            }
                            if (!utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                                AppComponents.checkCreated(log);
                                log.errorLog.log("App is missing ACCESS_NETWORK_STATE permission");
                            }
                            Context context = measurement.context;
                            // Receiver and service registration checks are skipped for instant
                            // apps and when running in the service process.
                            if (!Wrappers.packageManager(context).isCallerInstantApp()) {
                                if (!config.isServiceProcess()) {
                                    if (!EngineUtils.isReceiverEnabled(context)) {
                                        AppComponents.checkCreated(log);
                                        log.errorLog.log("AppMeasurementReceiver not registered/enabled");
                                    }
                                    if (!EngineUtils.isServiceEnabled(context)) {
                                        AppComponents.checkCreated(log);
                                        log.errorLog.log("AppMeasurementService not registered/enabled");
                                    }
                                }
                            }
                            AppComponents.checkCreated(log);
                            log.errorLog.log("Uploading is not possible. App measurement disabled");
                        }
                    } else {
                        // When uploading is possible, stored app ids are compared with the current
                        // ones so data tied to an old id can be reset.
                        boolean empty = TextUtils.isEmpty(measurement.getAppIds().getGmpAppId());
                        StringPreference instanceId = prefs.appInstanceId;
                        EngineComponent component;
                        // The labelled block is left early when both app ids are empty, skipping
                        // the comparison and the writes of new ids; component is utils on both
                        // paths.
                        appIdCheck: {
                            if (empty) {
                                AppIds currentIds = measurement.getAppIds();
                                currentIds.checkInitialized();
                                if (TextUtils.isEmpty(currentIds.adMobAppId)) {
                                    component = utils;
                                    break appIdCheck;
                                }
                            }
                            AppComponents.checkInitialized(utils);
                            String gmpAppId = measurement.getAppIds().getGmpAppId();
                            prefs.checkOnWorkerThread();
                            String storedGmpAppId = prefs.getPreferences().getString("gmp_app_id", null);
                            AppIds ids = measurement.getAppIds();
                            ids.checkInitialized();
                            String admobAppId = ids.adMobAppId;
                            prefs.checkOnWorkerThread();
                            component = utils;
                            // A detected change wipes prefs but keeps measurement_enabled, deletes
                            // the local database, disconnects the service, resets first open to
                            // the creation time and clears the instance id.
                            if (EngineUtils.appIdChanged(gmpAppId, storedGmpAppId, admobAppId, prefs.getPreferences().getString("admob_app_id", null))) {
                                AppComponents.checkCreated(log);
                                log.infoLog.log("Rechecking which service to use due to a GMP App Id change");
                                prefs.checkOnWorkerThread();
                                prefs.checkOnWorkerThread();
                                Boolean measurementEnabled = null;
                                // The measurement_enabled value is read before the clear so it can
                                // be written back afterwards; if it was never stored, nothing is
                                // restored.
                                if (prefs.getPreferences().contains("measurement_enabled")) {
                                    measurementEnabled = Boolean.valueOf(prefs.getPreferences().getBoolean("measurement_enabled", true));
                                }
                                // apply() writes asynchronously, but the in-memory preferences
                                // change at once, so later reads already see the cleared state.
                                SharedPreferences.Editor clearEditor = prefs.getPreferences().edit();
                                clearEditor.clear();
                                clearEditor.apply();
                                if (measurementEnabled != null) {
                                    prefs.checkOnWorkerThread();
                                    SharedPreferences.Editor restoreEditor = prefs.getPreferences().edit();
                                    restoreEditor.putBoolean("measurement_enabled", measurementEnabled.booleanValue());
                                    restoreEditor.apply();
                                }
                                measurement.getLocalDatabase().delete();
                                measurement.serviceClient.disconnect();
                                measurement.serviceClient.clearWaiting();
                                firstOpen.set(timestamp);
                                instanceId.set(null);
                            }
                            // The current ids are stored after every comparison so the next
                            // startup compares against them.
                            String newGmpAppId = measurement.getAppIds().getGmpAppId();
                            prefs.checkOnWorkerThread();
                            SharedPreferences.Editor gmpEditor = prefs.getPreferences().edit();
                            gmpEditor.putString("gmp_app_id", newGmpAppId);
                            gmpEditor.apply();
                            AppIds latestIds = measurement.getAppIds();
                            latestIds.checkInitialized();
                            String newAdmobAppId = latestIds.adMobAppId;
                            prefs.checkOnWorkerThread();
                            SharedPreferences.Editor admobEditor = prefs.getPreferences().edit();
                            admobEditor.putString("admob_app_id", newAdmobAppId);
                            admobEditor.apply();
                        }
                        // Without analytics storage consent the stored instance id is cleared
                        // before it is copied to the frontend.
                        if (!prefs.getConsent().isAllowed(StorageType.ANALYTICS_STORAGE)) {
                            instanceId.set(null);
                        }
                        AppComponents.checkInitialized(analytics);
                        // The frontend gets the stored id, or null when it was cleared above.
                        String appInstanceId = instanceId.get();
                        analytics.appInstanceId.set(appInstanceId);
                        ((RolloutFlags) RolloutFlagsHolder.INSTANCE.supplier.get()).getClass();
                        // When the flag is on and the remote config class cannot be loaded, any
                        // stored active rollouts are cleared with a warning.
                        if (config.isEnabled(null, MeasurementFlag.REMOTE_CONFIG_CHECK)) {
                            AppComponents.checkInitialized(component);
                            try {
                                // The class is looked up through the app context's class loader,
                                // so only its presence is tested and nothing is instantiated.
                                ClassLoader loader = ((AppComponents) component.owner).context.getClassLoader();
                                loader.loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                            } catch (ClassNotFoundException e) {
                                StringPreference rollouts = prefs.activeRollouts;
                                if (!TextUtils.isEmpty(rollouts.get())) {
                                    AppComponents.checkCreated(log);
                                    log.warnLog.log("Remote config removed with active feature rollouts");
                                    rollouts.set(null);
                                }
                            }
                        }
                        // With neither app id present, startup stops here but still marks
                        // completion through startupDone.
                        if (TextUtils.isEmpty(measurement.getAppIds().getGmpAppId())) {
                            AppIds adIds = measurement.getAppIds();
                            adIds.checkInitialized();
                            if (TextUtils.isEmpty(adIds.adMobAppId)) {
                                prefs.startupDone.set(true);
                                return;
                            }
                        }
                        // Read once so the deferred flag and the collection start below use the
                        // same value.
                        boolean enabledNow = measurement.isMeasurementEnabled();
                        SharedPreferences rawPrefs = prefs.preferences;
                        // The deferred flag is only written when it was never stored and
                        // config.isCollectionDeactivated() is false.
                        if ((rawPrefs == null ? true : !rawPrefs.contains("deferred_analytics_collection")) && !config.isCollectionDeactivated()) {
                            // The deferred flag stores the inverse of the enabled state; for
                            // example enabled true writes false.
                            prefs.setDeferredCollection(!enabledNow);
                        }
                        // Collection starts only when measurement is currently enabled.
                        if (enabledNow) {
                            AppComponents.checkInitialized(analytics);
                            analytics.startCollecting();
                        }
                        SessionTracker sessionTracker = measurement.sessionTracker;
                        AppComponents.checkInitialized(sessionTracker);
                        // Session tracking starts whether or not collection is enabled.
                        sessionTracker.session.start();
                        measurement.getServiceClient().getAppInstanceId(new AtomicReference<>());
                        ServiceClient client = measurement.getServiceClient();
                        // The default event parameters stored in prefs go to the service together
                        // with app info built with false.
                        Bundle bundle = prefs.defaultEventParams.get();
                        client.checkOnWorkerThread();
                        client.checkInitialized();
                        AppParcel appInfo = client.getApp(false);
                        // The sender runs only once the service is connected, so the parameters
                        // are not lost if the connection is still pending.
                        client.runWhenConnected(new DefaultParamsSender(client, appInfo, bundle));
                    }
                    // Marks startup done on every path that gets this far, including the one where
                    // uploading is impossible.
                    prefs.startupDone.set(true);
                    return;
                }
            // Kind 24: a null value takes manager.clearConditionalProperty, otherwise manager.setConditionalProperty; an unknown app id stops
            // without doing either.
            case 24:
                {
                    // Kind 24 requires a started controller; checkStarted runs before the property
                    // is read.
                    ServiceHolder service = (ServiceHolder) this.target;
                    service.controller.checkStarted();
                    ConditionalProperty property = (ConditionalProperty) this.argument;
                    Object value = property.property.getValue();
                    UploadController manager = service.controller;
                    // The value of the nested property decides between clearing and setting the
                    // conditional property.
                    if (value == null) {
                        manager.getClass();
                        String appId = property.appId;
                        Preconditions.checkNotNull(appId);
                        // The app id must be non-null and known to the controller; an unknown id
                        // yields null app info and the property is left alone.
                        AppParcel appInfo = manager.getApp(appId);
                        if (appInfo == null) {
                            return;
                        }
                        manager.clearConditionalProperty(property, appInfo);
                        return;
                    }
                    manager.getClass();
                    String appId = property.appId;
                    Preconditions.checkNotNull(appId);
                    AppParcel appInfo = manager.getApp(appId);
                    if (appInfo == null) {
                        return;
                    }
                    // Setting receives the same property together with the resolved app info.
                    manager.setConditionalProperty(property, appInfo);
                    return;
                }
            case 25:
                {
                    // Kind 25 takes the frontend in argument and the new user id in target.
                    EngineComponent analytics = (MeasurementFrontend) this.argument;
                    AppIds appIds = ((AppComponents) analytics.owner).getAppIds();
                    String previous = appIds.userId;
                    String current = (String) this.target;
                    // Only a real change from a non-null previous id triggers clearLocalData(); the first
                    // assignment does not.
                    int changed = previous != null && !previous.equals(current) ? 1 : 0;
                    // The id is stored first; for example previous a and new b clears data,
                    // previous null and new b does not, and previous a and new null also clears
                    // because a does not equal null.
                    appIds.userId = current;
                    if (changed != 0) {
                        ((AppComponents) analytics.owner).getAppIds().clearLocalData();
                    }
                    return;
                }
            case 26:
                {
                    // Kind 26 answers a session id request through the receiver in argument.
                    EngineComponent analytics = (MeasurementFrontend) this.target;
                    SessionTracker sessionTracker = ((AppComponents) analytics.owner).sessionTracker;
                    AppComponents.checkInitialized(sessionTracker);
                    ((SessionIdFlags) SessionIdFlagsHolder.INSTANCE.supplier.get()).getClass();
                    AppComponents measurement = (AppComponents) sessionTracker.owner;
                    // When the session id flag is off, a notice is logged and the receiver gets
                    // null.
                    boolean enabled = measurement.settings.isEnabled(null, MeasurementFlag.SESSION_ID_ENABLED);
                    AppLogger log = measurement.logger;
                    Long sessionId;
                    if (enabled) {
                        MeasurementPrefs prefs = measurement.prefs;
                        AppComponents.checkInitialized(prefs);
                        if (!prefs.getConsent().isAllowed(StorageType.ANALYTICS_STORAGE)) {
                            AppComponents.checkCreated(log);
                            log.noticeLog.log("Analytics storage consent denied; will not get session id");
                            sessionId = null;
                        } else {
                            AppComponents.checkInitialized(prefs);
                            measurement.clock.getClass();
                            // A session id is returned only when consent allows, isSessionTimedOut rejects the
                            // current time, and a nonzero id is stored; otherwise the receiver
                            // gets null.
                            if (!prefs.isSessionTimedOut(System.currentTimeMillis())) {
                                AppComponents.checkInitialized(prefs);
                                // A stored id of 0 counts as no session, so the receiver gets null
                                // rather than 0.
                                if (prefs.sessionId.get() != 0L) {
                                    AppComponents.checkInitialized(prefs);
                                    sessionId = Long.valueOf(prefs.sessionId.get());
                                } else {
                                    sessionId = null;
                                }
                            } else {
                                sessionId = null;
                            }
                        }
                    } else {
                        AppComponents.checkCreated(log);
                        log.noticeLog.log("getSessionId has been disabled.");
                        sessionId = null;
                    }
                    AppComponents owner = (AppComponents) analytics.owner;
                    com.google.android.gms.internal.measurement.BundleReceiver receiver = (com.google.android.gms.internal.measurement.BundleReceiver) this.argument;
                    // A non-null id is sent through utils; every other outcome sends null to the
                    // receiver.
                    if (sessionId != null) {
                        EngineUtils utils = owner.utils;
                        AppComponents.checkInitialized(utils);
                        utils.sendLong(receiver, sessionId);
                    } else {
                        try {
                            if (false) {
                                throw (RemoteException) null;
                            }
                            // A RemoteException while sending null is logged as an error and not
                            // rethrown.
                            receiver.send(null);
                        } catch (RemoteException e) {
                            AppLogger ownerLog = owner.logger;
                            AppComponents.checkCreated(ownerLog);
                            ownerLog.errorLog.logValue(e, "getSessionId failed with exception");
                        }
                    }
                    return;
                }
            // Kind 27 forwards the enabled value in argument, with true as the second argument of
            // setMeasurementEnabled.
            case 27:
                ((MeasurementFrontend) this.target).setMeasurementEnabled((Boolean) this.argument, true);
                return;
            // Kind 28 reports the current screen to the connected measurement service.
            case 28:
                {
                    ServiceClient serviceClient = (ServiceClient) this.target;
                    app.measurement.MeasurementService service = serviceClient.service;
                    AppComponents measurement = (AppComponents) serviceClient.owner;
                    // With no connected service the screen is dropped and an error is logged.
                    if (service == null) {
                        AppLogger log = measurement.logger;
                        AppComponents.checkCreated(log);
                        log.errorLog.log("Failed to send current screen to service");
                    } else {
                        try {
                            if (false) {
                                throw (RemoteException) null;
                            }
                            ScreenInfo screen = (ScreenInfo) this.argument;
                            // A null screen is sent as id 0 with null name and class, which clears
                            // the current screen; the package name is always included.
                            if (screen == null) {
                                service.setCurrentScreen(0L, null, null, measurement.context.getPackageName());
                            } else {
                                service.setCurrentScreen(screen.id, screen.name, screen.className, measurement.context.getPackageName());
                            }
                            // The client is marked as used only after the call succeeded.
                            serviceClient.markUsed();
                        } catch (RemoteException e) {
                            AppLogger log = ((AppComponents) serviceClient.owner).logger;
                            AppComponents.checkCreated(log);
                            log.errorLog.logValue(e, "Failed to send current screen to the service");
                        }
                    }
                    return;
                }
            // Any kind outside 0 through 28 is treated as a disconnection of the named component
            // for the connection's client.
            default:
                ServiceClient.disconnected(((MeasurementServiceConnection) this.target).client, (ComponentName) this.argument);
                return;
        }
    }

    @Override
    public String toString() {
        // Only kind 9 has its own description; every other kind uses Object's default.
        switch (kind) {
            case 9:
                Runnable running = (Runnable) this.argument;
                if (running != null) {
                    return "SequentialExecutorWorker{running=" + running + "}";
                } else {
                    // With no running task the state is decoded as 1 IDLE, 2 QUEUING, 3 QUEUED and
                    // 4 RUNNING, and any other value prints as null.
                    int state = ((SequentialExecutor) this.target).workerRunningState;
                    return "SequentialExecutorWorker{state=" + (state != 1
                            ? state != 2 ? state != 3 ? state != 4 ? "null" : "RUNNING" : "QUEUED" : "QUEUING" : "IDLE") + "}";
                }
            default:
                return super.toString();
        }
    }

    /**
     * Same fields as the first constructor, with the parameters in argument, target, kind order.
     */
    public TaskDispatcher(Object argument, Object target, int kind, boolean argumentFirst) {
        this.kind = kind;
        this.argument = argument;
        this.target = target;
    }

    /**
     * Fixes kind 22 with the referrer connection as target and the service as argument; the
     * ServiceConnection parameter is not stored.
     */
    public TaskDispatcher(ReferrerConnection connection, InstallReferrerService service, ServiceConnection serviceConnection) {
        kind = 22;
        target = connection;
        argument = service;
    }

    /**
     * Fixes kind 9 for the given executor; argument starts out null, so toString reports the
     * executor's state until drainQueue picks up a task.
     */
    public TaskDispatcher(SequentialExecutor executor) {
        kind = 9;
        target = executor;
    }
}
