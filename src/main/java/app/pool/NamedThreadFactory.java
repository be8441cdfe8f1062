package app.pool;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {

  public final int kind;

  public NamedThreadFactory(int kind) {
    this.kind = kind;
  }

  @Override
  public final Thread newThread(Runnable r) {
    // Kind 0 wraps each runnable in a dispatcher; any other kind makes threads named
    // glide-active-resources.
    switch (kind) {
      case 0:
        // Background priority (10) is best effort; the task runs either way.
        Runnable wrapped0 = () -> {
          try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
          } catch (Throwable e) {
          }
          r.run();
        };
        return new Thread(wrapped0);
      default:
        return new Thread(() -> {
          Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
          r.run();
        }, "glide-active-resources");
    }
  }
}
