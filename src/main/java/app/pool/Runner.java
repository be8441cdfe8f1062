package app.pool;

import android.os.Process;

/** A runnable run on a thread of its own; kind 3 (Glide's active-resources thread) runs it at background priority. */
public final class Runner implements Runnable {
    public final Runnable task;
    public final int kind;

    public Runner(Runnable task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Only kind 3 lowers the priority. Other kinds run at the thread's current priority.
        if (kind == 3) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        }
        task.run();
    }
}
