// Stand-in for the state kotlin-reflect's ReadKotlinClassHeaderAnnotationVisitor collects; kotlin-reflect is not on the build's classpath.
package annotations;

/** The values read from a class file's Kotlin metadata annotation. */
public final class ClassHeaderValues {
	public KotlinClassKind kind;
	public int[] metadataVersion;
	public BinaryVersion bytecodeVersion;
	public String extraString;
	public int extraInt;
	public String[] data;
	public String[] strings;
}
