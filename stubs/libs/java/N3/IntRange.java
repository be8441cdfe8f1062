// Stand-in for kotlin-reflect's JvmBytecodeBinaryVersion; kotlin-reflect is not on the build's classpath.
package N3;

/** A binary version given as its numbers (major, minor, patch...). */
public final class IntRange {
	public final int[] numbers;

	public IntRange(int[] numbers, int unused) {
		this.numbers = numbers;
	}
}
