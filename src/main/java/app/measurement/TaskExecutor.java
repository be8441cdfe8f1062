package app.measurement;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The engine's worker: jobs run in order on one WorkerThread, "Measurement Worker" (network jobs
 * on another, "Measurement Network"), each as a PriorityTask; an idle thread ends after 30 s and
 * the next job starts a new one. context is the engine whose log gets the workers' failures.
 */
public class TaskExecutor {
    /**
     * Counting up from Long.MIN_VALUE gives the full long range in increasing order.
     */
    public static final AtomicLong indexCounter = new AtomicLong(Long.MIN_VALUE);

    public final Object lock = new Object();
    public final Semaphore semaphore = new Semaphore(2);
    public volatile WorkerThread worker;
    public volatile WorkerThread networkWorker;
    public volatile Object context;
    private final PriorityBlockingQueue<PriorityTask> queue = new PriorityBlockingQueue<>();
    private final PriorityBlockingQueue<PriorityTask> networkQueue = new PriorityBlockingQueue<>();

    public void execute(Runnable job) {
        submit(new PriorityTask(this, job, false, "Task exception on worker thread"), false);
    }

    /** Runs job on the network worker. */
    public void executeNetwork(Runnable job) {
        submit(new PriorityTask(this, job, false, "Task exception on network thread"), true);
    }

    private void submit(PriorityTask task, boolean network) {
        // One lock guards both queues and both thread fields, so queuing a job and starting or
        // waking its thread happen together.
        synchronized (lock) {
            (network ? networkQueue : queue).add(task);
            WorkerThread thread = network ? networkWorker : worker;
            // A new thread is made for the first job, and whenever the field holds no thread.
            if (thread == null) {
                thread = new WorkerThread(this, network ? "Measurement Network" : "Measurement Worker", network ? networkQueue : queue);
                thread.setUncaughtExceptionHandler(new UncaughtHandler(this, network ? "Thread death: Uncaught exception on network thread" : "Thread death: Uncaught exception on worker thread"));
                // A daemon thread does not keep the process alive.
                thread.setDaemon(true);
                if (network) {
                    networkWorker = thread;
                } else {
                    worker = thread;
                }
                // The field is set before start(), so checkOnWorkerThread already passes for the
                // first job.
                thread.start();
            } else {
                // An existing thread may be idle, so it is woken to take the new job.
                thread.wakeUp();
            }
        }
    }

    /** Jobs of the engine run only on its worker. */
    public void checkOnWorkerThread() {
        // An identity check: only the thread now held in the field passes.
        if (Thread.currentThread() != worker) throw new IllegalStateException("Call expected from worker thread");
    }

    /** Network jobs run only on the network worker. */
    public void checkOnNetworkThread() {
        if (Thread.currentThread() != networkWorker) throw new IllegalStateException("Call expected from network thread");
    }
}
