package G1;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/** Kotlin's coroutine intrinsics: j() gives the continuation through its dispatcher (intercepted). */
public final class a_2 {
    private a_2() {
    }

    public static Continuation<Object> j(V2.d_2 continuation) {
        return IntrinsicsKt.intercepted(continuation);
    }
}
