// Stand-in for Glide's Util.HEX_CHAR_ARRAY, which is private in Glide.
package M;

/** The hexadecimal digits, lower case. */
public final class Chars {
	public static final char[] ALPHABET = "0123456789abcdef".toCharArray();

	private Chars() {
	}
}
