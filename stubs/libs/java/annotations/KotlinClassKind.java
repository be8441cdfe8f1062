// Stand-in for kotlin-reflect's KotlinClassHeader.Kind; kotlin-reflect is not on the build's classpath.
package annotations;

import java.util.HashMap;
import java.util.Map;

/** What a Kotlin class file holds, by the id written in its metadata ("k"). */
public enum KotlinClassKind {
	UNKNOWN(0), CLASS(1), FILE_FACADE(2), SYNTHETIC_CLASS(3), MULTIFILE_CLASS(4), MULTIFILE_CLASS_PART(5);

	public static final Map<Integer, KotlinClassKind> BY_ID = new HashMap<>();

	static {
		for (KotlinClassKind kind : values()) BY_ID.put(kind.id, kind);
	}

	public final int id;

	KotlinClassKind(int id) {
		this.id = id;
	}
}
