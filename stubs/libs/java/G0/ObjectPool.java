// Stand-in for an unidentified library's bounded object pool (PoolTask kind 8's target); its origin was not found.
package G0;

import java.util.ArrayDeque;

/** Keeps up to maxSize released objects for reuse. */
public final class ObjectPool {
	public final int maxSize;
	public final ArrayDeque<Object> pool = new ArrayDeque<>();

	public ObjectPool(int maxSize) {
		this.maxSize = maxSize;
	}

	public synchronized Object acquire() {
		return pool.poll();
	}

	public synchronized boolean release(Object instance) {
		if (pool.size() >= maxSize) return false;
		return pool.offer(instance);
	}
}
