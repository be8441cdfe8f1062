// Stand-in for kotlin-reflect's KotlinClassHeader.Kind; kotlin-reflect is not on the build's classpath.
package I3;

import java.util.HashMap;
import java.util.Map;

/** What a Kotlin class file holds, by the id written in its metadata ("k"). */
public enum Quality {
	UNKNOWN(0), CLASS(1), FILE_FACADE(2), SYNTHETIC_CLASS(3), MULTIFILE_CLASS(4), MULTIFILE_CLASS_PART(5);

	public static final Map<Integer, Quality> BY_ID = new HashMap<>();

	static {
		for (Quality quality : values()) BY_ID.put(quality.id, quality);
	}

	public final int id;

	Quality(int id) {
		this.id = id;
	}
}
