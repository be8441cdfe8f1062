package app.tasks;

/** Told when the task it waits on was cancelled (Play services Tasks' OnCanceledListener). */
public interface Task {
    void cancel();
}
