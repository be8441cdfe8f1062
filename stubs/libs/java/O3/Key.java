// Stand-in for kotlin-reflect's Name (kotlin.reflect.jvm.internal.impl.name.Name); kotlin-reflect is not on the build's classpath.
package O3;

/** An identifier as read from class-file annotations. */
public final class Key {
	public final String name;

	public Key(String name) {
		this.name = name;
	}

	public String asString() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
