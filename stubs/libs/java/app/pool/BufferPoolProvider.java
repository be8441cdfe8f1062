// Stand-in for an unidentified library's pool lookup by track type (implemented by PoolTask); its origin was not found.
package app.pool;

/** Gives the pool for a track type. */
public interface BufferPoolProvider {
	BufferPool getBufferPool(int trackType);
}
