/*
 * Makes threads for the executors: kind 0 wraps each runnable in a TaskDispatcher, and any other
 * kind wraps it in a Runner on a thread named "glide-active-resources".
 */
package app.pool;

import app.tasks.TaskDispatcher;

import java.util.concurrent.ThreadFactory;

public final class PriorityThreadFactory implements ThreadFactory {

  public final int kind;

  public PriorityThreadFactory(int kind) {
    this.kind = kind;
  }

  @Override
  public final Thread newThread(Runnable r) {
    switch (kind) {
      case 0:
        TaskDispatcher wrapped0 = new TaskDispatcher(16, this, r);
        return new Thread(wrapped0);
      default:
        return new Thread(new Runner(r, 3), "glide-active-resources");
    }
  }
}
