package http;

/** Holds the application that {@code ClockSync} notifies once the clock is trusted. */
public final class ClockSyncTarget {
	/**
	 * Not final and null until assigned; readers must allow for null.
	 */
	public Object app;
}
