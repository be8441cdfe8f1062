// Stand-in for kotlin-reflect's KotlinJvmBinaryClass.AnnotationArgumentVisitor; kotlin-reflect is not on the build's classpath.
package H3;

import O3.Key;
import O3.Section;
import T3.Header;

/** Receives the arguments of one annotation read from a class file. */
public interface Encoder {
	void setParameter(Key name, Object value);

	void onHeaders(Key name, Header value);

	void handleUnknown(Key name, Section enumClassId, Key enumEntryName);

	Encoder createCallback(Section classId, Key name);

	Factory createDecoder(Key name);
}
