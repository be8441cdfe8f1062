/*
 * Stand-in for the TedPermission library (not served by the registries here): its emptiness test
 * for the permission list handed to a request.
 */
package com.gun0912.tedpermission.util;

import java.util.Collection;
import java.util.Map;

public final class ObjectUtils {
	private ObjectUtils() {}

	public static boolean isEmpty(Object value) {
		if (value == null) return true;
		if (value instanceof CharSequence) return ((CharSequence) value).length() == 0;
		if (value instanceof Object[]) return ((Object[]) value).length == 0;
		if (value instanceof Collection) return ((Collection<?>) value).isEmpty();
		if (value instanceof Map) return ((Map<?, ?>) value).isEmpty();
		return false;
	}
}
