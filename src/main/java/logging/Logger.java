/*
 * Static logging helpers under the single tag "Kino". Each call formats its message with
 * Locale.ROOT and writes it at debug, info, warn or error level. The short-named and long-named
 * variants only forward to those four. Overloads that take a Throwable attach its stack trace to
 * the entry.
 */
package logging;

import android.util.Log;

import java.util.Locale;

/**
 * The app's log facade: printf-style messages at each level, written to the Android log.
 */
public final class Logger {
	public static final String TAG = "Kino";

	private Logger() {}

	/**
	 * This method never throws. A null message gives "null", and no arguments leave the message as
	 * is, so a literal % survives. A format that does not fit its arguments, such as %d with a
	 * string, falls back to the raw message.
	 */
	static String format(String message, Object... args) {
		if (message == null) return "null";
		if (args == null || args.length == 0) return message;
		try {
			// Locale.ROOT keeps the output independent of the device language. For example, 1.5
			// formatted with %s or %.1f never becomes 1,5.
			return String.format(Locale.ROOT, message, args);
		} catch (RuntimeException e) {
			return message;
		}
	}

	public static void debug(String message, Object... args) {
		Log.d(TAG, format(message, args));
	}

	public static void d(String message, Object... args) {
		debug(message, args);
	}

	public static void log(String message, Object... args) {
		debug(message, args);
	}

	public static void logDetail(String message, Object... args) {
		debug(message, args);
	}

	public static void info(String message, Object... args) {
		Log.i(TAG, format(message, args));
	}

	public static void warn(String message, Object... args) {
		Log.w(TAG, format(message, args));
	}

	public static void warn(Throwable error, String message, Object... args) {
		Log.w(TAG, format(message, args), error);
	}

	public static void w(String message, Object... args) {
		warn(message, args);
	}

	public static void logWarning(String message, Object... args) {
		warn(message, args);
	}

	public static void error(String message, Object... args) {
		Log.e(TAG, format(message, args));
	}

	public static void error(Throwable error, String message, Object... args) {
		Log.e(TAG, format(message, args), error);
	}

	public static void error(Throwable error) {
		// String.valueOf turns a null error into the text "null" instead of throwing.
		Log.e(TAG, String.valueOf(error), error);
	}

	public static void e(String message, Object... args) {
		error(message, args);
	}

	public static void logError(String message, Object... args) {
		error(message, args);
	}

	public static void exception(Throwable error) {
		error(error);
	}

	public static void logException(Throwable error, String message, Object... args) {
		error(error, message, args);
	}
}
