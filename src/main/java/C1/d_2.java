package C1;

/** Told when a task fails (Play-services tasks' OnFailureListener). */
public interface d_2 {
    void q(Exception e);
}
