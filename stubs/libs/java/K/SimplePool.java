// Stand-in for an unidentified library's shared pool (PoolTask.getBufferPool); its origin was not found.
package K;

import java.util.ArrayDeque;

/** A pool of buffers shared by the track types that have one. */
public final class SimplePool implements Pool {
	public final ArrayDeque<Object> items = new ArrayDeque<>();

	@Override
	public synchronized boolean isEmpty() {
		return items.isEmpty();
	}
}
