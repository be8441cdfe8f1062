/*
 * Checks that the cleaner thread an ActiveEntries starts stops when interrupted.
 */
package app.refs;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ActiveEntriesTest {

	@Test
	public void theCleanerThreadEndsWhenInterrupted() throws Exception {
		new ActiveEntries();
		Thread cleaner = null;
		// The thread is found by its name, active-entries, among all live threads.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("active-entries")) cleaner = thread;
		}
		cleaner.interrupt();
		cleaner.join(5000);
		assertFalse(cleaner.isAlive());
	}
}
