// Stand-in for kotlin-reflect's KotlinJvmBinaryClass.AnnotationArrayArgumentVisitor; kotlin-reflect is not on the build's classpath.
package annotations;

/** Receives the elements of one array argument of an annotation. */
public interface AnnotationArrayArgumentVisitor {
	void visit(Object value);

	void visitEnd();
}
