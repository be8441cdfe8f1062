// Stand-in for the state kotlin-reflect's ReadKotlinClassHeaderAnnotationVisitor collects; kotlin-reflect is not on the build's classpath.
package I3;

import N3.IntRange;

/** The values read from a class file's Kotlin metadata annotation. */
public final class Settings {
	public Quality quality;
	public int[] metadataVersion;
	public IntRange bytecodeVersion;
	public String extraString;
	public int extraInt;
	public String[] data;
	public String[] strings;
}
