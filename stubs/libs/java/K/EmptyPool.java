// Stand-in for an unidentified library's empty pool (PoolTask.getBufferPool, track type 5); its origin was not found.
package K;

/** The pool that never holds anything. */
public enum EmptyPool implements Pool {
	INSTANCE;

	@Override
	public boolean isEmpty() {
		return true;
	}
}
