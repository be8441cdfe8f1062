package V2;

/** A suspended call's continuation, as Kotlin's coroutines hand it on (kotlin.coroutines.Continuation). */
public interface d_2 extends kotlin.coroutines.Continuation<Object> {
}
