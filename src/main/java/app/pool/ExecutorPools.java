package app.pool;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class ExecutorPools {

  public final PriorityExecutor diskPool;
  public final PriorityExecutor networkPool;
  /** Runs on the main thread. */
  public final Executor scheduler;

  public ExecutorPools() {
    NamedThreadFactory defaultTF = new NamedThreadFactory(0);
    // The disk pool scales with cores, for example 4 cores give 9 threads; the network pool is
    // fixed at 2.
    diskPool = new PriorityExecutor(POOL_SIZE, defaultTF);
    networkPool = new PriorityExecutor(2, defaultTF);
    scheduler = new Handler(Looper.getMainLooper())::post;
  }

  /**
   * Twice the core count plus one, evaluated once when the class loads.
   */
  public static final int POOL_SIZE = (Runtime.getRuntime().availableProcessors()) * 2 + 1;
}
