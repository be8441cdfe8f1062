package t4;

/** A continuation that can be cancelled (kotlinx.coroutines' CancellableContinuation), as the app's copies see it. */
public interface i_2 {
}
