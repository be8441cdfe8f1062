package C1;

/** Told when a task completes, whatever the outcome (Play-services tasks' OnCompleteListener). */
public interface c_2 {
    void D(g task);
}
