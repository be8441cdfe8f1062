// Stand-in for an unidentified library's shared pool (PoolTask.getBufferPool); its origin was not found.
package app.pool;

import java.util.ArrayDeque;

/** A pool of buffers shared by the track types that have one. */
public final class SharedBufferPool implements BufferPool {
	public final ArrayDeque<Object> items = new ArrayDeque<>();

	@Override
	public synchronized boolean isEmpty() {
		return items.isEmpty();
	}
}
