// Stand-in for kotlin-reflect's JvmBytecodeBinaryVersion; kotlin-reflect is not on the build's classpath.
package annotations;

/** A binary version given as its numbers (major, minor, patch...). */
public final class BinaryVersion {
	public final int[] numbers;

	public BinaryVersion(int[] numbers, int unused) {
		this.numbers = numbers;
	}
}
