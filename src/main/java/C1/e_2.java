package C1;

/** Told a task's result (Play-services tasks' OnSuccessListener). */
public interface e_2 {
    void a(Object result);
}
