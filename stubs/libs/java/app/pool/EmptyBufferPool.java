// Stand-in for an unidentified library's empty pool (PoolTask.getBufferPool, track type 5); its origin was not found.
package app.pool;

/** The pool that never holds anything. */
public enum EmptyBufferPool implements BufferPool {
	INSTANCE;

	@Override
	public boolean isEmpty() {
		return true;
	}
}
