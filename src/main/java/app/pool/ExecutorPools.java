package app.pool;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class ExecutorPools {

  public final PriorityExecutor networkPool;
  public final PriorityExecutor immediateNetworkPool;
  /** Runs on the main thread. */
  public final Executor mainThreadExecutor;

  public ExecutorPools() {
    PriorityThreadFactory threadFactory = new PriorityThreadFactory(0);
    // The network pool scales with cores, for example 4 cores give 9 threads; the immediate pool is
    // fixed at 2.
    networkPool = new PriorityExecutor(POOL_SIZE, threadFactory);
    immediateNetworkPool = new PriorityExecutor(2, threadFactory);
    mainThreadExecutor = new Handler(Looper.getMainLooper())::post;
  }

  /**
   * Twice the core count plus one, evaluated once when the class loads.
   */
  public static final int POOL_SIZE = (Runtime.getRuntime().availableProcessors()) * 2 + 1;
}
