package holders;

/**
 * Keeps the screen a callback reports back to, for callbacks that outlive the call that made them.
 */
public final class ActivityHolder {
	/**
	 * Typed Object, so users cast it back to the screen they expect.
	 */
	public final Object activity;

	public ActivityHolder(Object activity) {
		this.activity = activity;
	}
}
