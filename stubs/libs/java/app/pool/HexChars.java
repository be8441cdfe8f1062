// Stand-in for Glide's Util.HEX_CHAR_ARRAY, which is private in Glide.
package app.pool;

/** The hexadecimal digits, lower case. */
public final class HexChars {
	public static final char[] ALPHABET = "0123456789abcdef".toCharArray();

	private HexChars() {
	}
}
