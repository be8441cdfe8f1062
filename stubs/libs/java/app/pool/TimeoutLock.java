// Stand-in for an unidentified library's lock with a time unit (PoolTask kind 2's target); its origin was not found.
package app.pool;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/** A lock whose waits are counted in the given unit. */
public final class TimeoutLock extends ReentrantLock {
	public final TimeUnit unit;

	public TimeoutLock(TimeUnit unit) {
		this.unit = unit;
	}

	public boolean tryLock(long timeout) throws InterruptedException {
		return tryLock(timeout, unit);
	}
}
