package t4;

import kotlinx.coroutines.CoroutineDispatcher;

/** A coroutine dispatcher (kotlinx.coroutines' CoroutineDispatcher), as TaskDispatcher kinds 18 and 19 pass it on. */
public abstract class y_2 extends CoroutineDispatcher {
}
