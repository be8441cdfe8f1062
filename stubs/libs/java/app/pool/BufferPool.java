// Stand-in for an unidentified library's per-track-type pool (PoolTask.getBufferPool); its origin was not found.
package app.pool;

/** A pool handed out per track type. */
public interface BufferPool {
	boolean isEmpty();
}
