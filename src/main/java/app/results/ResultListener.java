package app.results;

/**
 * Told how an action ended: a message for the user and whether it succeeded.
 */
public interface ResultListener {
	/**
	 * isSuccess false marks a failed action. The message goes to the user either way.
	 */
	void onResult(String message, boolean isSuccess);
}
