// Stand-in for kotlin-reflect's ReadKotlinClassHeaderAnnotationVisitor string-array collectors (d1, d2); kotlin-reflect is not on the build's classpath.
package annotations;

import java.util.ArrayList;
import java.util.List;

/** Collects the strings of the metadata's d1 (kind 0: data) or d2 (kind 1: strings) array. */
public final class MetadataStringArrayVisitor implements AnnotationArrayArgumentVisitor {
	public final app.pool.PoolTask owner;
	public final int kind;
	public final List<String> values = new ArrayList<>();

	public MetadataStringArrayVisitor(app.pool.PoolTask owner, int kind) {
		this.owner = owner;
		this.kind = kind;
	}

	@Override
	public void visit(Object value) {
		if (value instanceof String) values.add((String) value);
	}

	@Override
	public void visitEnd() {
		ClassHeaderValues settings = (ClassHeaderValues) owner.target;
		String[] array = values.toArray(new String[0]);
		if (kind == 0) settings.data = array;
		else settings.strings = array;
	}
}
