package app.ui;

/**
 * Builds the flag emoji of a country code.
 */
public final class CountryFlag {

	private CountryFlag() {}

	/**
	 * The code's letters as Unicode regional indicators, which show as the country's flag for a
	 * two-letter ISO code ("NL" gives the Dutch flag). The result can be appended to.
	 */
	public static StringBuilder forCountry(String code) {
		StringBuilder flag = new StringBuilder();
		// Characters outside A to Z after upper-casing are dropped, so an empty or non-letter code
		// gives an empty flag. A null code throws.
		for (char c : code.toUpperCase().toCharArray()) {
			// Each letter becomes one regional indicator of two chars. For example, "NL" gives
			// U+1F1F3 (0x1F1E6 + 13) and U+1F1F1 (0x1F1E6 + 11).
			if (c >= 'A' && c <= 'Z') flag.appendCodePoint(0x1F1E6 + (c - 'A'));
		}
		return flag;
	}

	/** The two parts joined: the API domain's prefix and its host. */
	public static String joinPath(String prefix, String rest) {
		// Nothing is put between the parts, so any separator has to be part of them.
		return prefix + rest;
	}

	/** The start of the User-Agent, "<app>/<version><device label>", ready for more parts. */
	public static StringBuilder buildAgentPrefix(String app, String version, String deviceLabel) {
		// The three parts are appended exactly as given, with nothing between them.
		return new StringBuilder(app).append(version).append(deviceLabel);
	}

	/** A number between two texts, e.g. " (" + 42 + " мин.)". */
	public static String formatDuration(int value, String prefix, String suffix) {
		// The number is written in plain decimal, with no grouping.
		return prefix + value + suffix;
	}
}
