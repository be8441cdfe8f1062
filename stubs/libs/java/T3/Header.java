// Stand-in for kotlin-reflect's ClassLiteralValue (kotlin.reflect.jvm.internal.impl.resolve.constants.ClassLiteralValue); kotlin-reflect is not on the build's classpath.
package T3;

import O3.Section;

/** A class literal in an annotation argument: the class and its array nesting depth. */
public final class Header {
	public final Section classId;
	public final int arrayNestedness;

	public Header(Section classId, int arrayNestedness) {
		this.classId = classId;
		this.arrayNestedness = arrayNestedness;
	}
}
