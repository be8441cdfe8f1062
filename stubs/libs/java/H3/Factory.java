// Stand-in for kotlin-reflect's KotlinJvmBinaryClass.AnnotationArrayArgumentVisitor; kotlin-reflect is not on the build's classpath.
package H3;

/** Receives the elements of one array argument of an annotation. */
public interface Factory {
	void visit(Object value);

	void visitEnd();
}
