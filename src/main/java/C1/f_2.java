package C1;

/** Turns a task's result into the next task (Play-services tasks' SuccessContinuation). */
public interface f_2 {
    g then(Object result) throws Exception;
}
