// Stand-in for kotlin-reflect's ClassLiteralValue (kotlin.reflect.jvm.internal.impl.resolve.constants.ClassLiteralValue); kotlin-reflect is not on the build's classpath.
package annotations;

import names.ClassId;

/** A class literal in an annotation argument: the class and its array nesting depth. */
public final class ClassLiteralValue {
	public final ClassId classId;
	public final int arrayNestedness;

	public ClassLiteralValue(ClassId classId, int arrayNestedness) {
		this.classId = classId;
		this.arrayNestedness = arrayNestedness;
	}
}
