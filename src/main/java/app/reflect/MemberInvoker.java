/*
 * Puts a reflected member behind one interface. call invokes it with an argument array and may
 * throw the reflection exceptions. The other methods expose its return type, its parameters and
 * the underlying Member.
 */
package app.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Type;
import java.util.List;

public interface MemberInvoker {
    Object call(Object[] args) throws IllegalAccessException, InstantiationException, InvocationTargetException;

    Type getReturnType();

    List getParameters();

    Member getMember();
}
