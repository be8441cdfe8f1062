package timer;

/**
 * The time left until the account's access ends. {@link #expiresAt} is the end as wall-clock
 * milliseconds (0 while unknown); {@link #refresh()} recomputes {@link #remainingMillis}.
 */
public final class TimeTracker {
	public static volatile long expiresAt;
	public static volatile long remainingMillis;

	private TimeTracker() {}

	/** Whether an end is known and has not passed yet. */
	public static boolean hasTimeLeft() {
		return expiresAt > 0 && expiresAt > System.currentTimeMillis();
	}

	public static void refresh() {
		// Negative once the end has passed: an end 1000 ms ago gives -1000. Unknown end gives 0.
		remainingMillis = expiresAt > 0 ? expiresAt - System.currentTimeMillis() : 0;
	}
}
