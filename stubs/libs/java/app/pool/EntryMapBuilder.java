// Stand-in for an unidentified library's builder whose entries PoolTask kind 27 copies read-only; its origin was not found.
package app.pool;

import java.util.HashMap;

/** Entries gathered before being frozen into a read-only map. */
public final class EntryMapBuilder {
	public final HashMap<Object, Object> entries = new HashMap<>();
}
