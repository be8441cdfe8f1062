// Stand-in for kotlin-reflect's ClassId (kotlin.reflect.jvm.internal.impl.name.ClassId); kotlin-reflect is not on the build's classpath.
package names;

/** A class named by its package and its (possibly nested) class name. */
public final class ClassId {
	public final String packageName;
	public final String className;

	public ClassId(String packageName, String className) {
		this.packageName = packageName;
		this.className = className;
	}

	public String asString() {
		return packageName.isEmpty() ? className : packageName.replace('.', '/') + "/" + className;
	}
}
