// Stand-in for kotlin-reflect's KotlinJvmBinaryClass.AnnotationArgumentVisitor; kotlin-reflect is not on the build's classpath.
package annotations;

import names.ClassId;
import names.SymbolName;

/** Receives the arguments of one annotation read from a class file. */
public interface AnnotationArgumentVisitor {
	void visit(SymbolName name, Object value);

	void visitClassLiteral(SymbolName name, ClassLiteralValue value);

	void visitEnum(SymbolName name, ClassId enumClassId, SymbolName enumEntryName);

	AnnotationArgumentVisitor visitAnnotation(ClassId classId, SymbolName name);

	AnnotationArrayArgumentVisitor visitArray(SymbolName name);
}
