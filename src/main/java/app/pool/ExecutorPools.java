package app.pool;

import P4.Scheduler;

public final class ExecutorPools {

  public final WorkerPool diskPool;
  public final WorkerPool networkPool;
  public final Scheduler scheduler;

  public ExecutorPools() {
    NamedThreadFactory defaultTF = new NamedThreadFactory(0);
    // The disk pool scales with cores, for example 4 cores give 9 threads; the network pool is
    // fixed at 2.
    diskPool = new WorkerPool(POOL_SIZE, defaultTF);
    networkPool = new WorkerPool(2, defaultTF);
    scheduler = new Scheduler(1);
  }

  /**
   * Twice the core count plus one, evaluated once when the class loads.
   */
  public static final int POOL_SIZE = (Runtime.getRuntime().availableProcessors()) * 2 + 1;
}
