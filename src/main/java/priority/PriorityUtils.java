package priority;

/** Orders request priorities (LOW 1, MEDIUM 2, HIGH 3, IMMEDIATE 4): a higher rank runs first. */
public final class PriorityUtils {
	private PriorityUtils() {
	}

	public static int rank(int priority) {
		// For example, LOW 1 ranks 0 and IMMEDIATE 4 ranks 3.
		return priority - 1;
	}
}
