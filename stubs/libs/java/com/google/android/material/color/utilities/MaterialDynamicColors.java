// Stand-in for Material Components' color-utilities MaterialDynamicColors: material 1.4.0 (the newest set Debian's aapt1 reads) has no such package.
package com.google.android.material.color.utilities;

/**
 * The members app/ui2/DynamicColorFunction calls are R8 names of the library's private lambdas
 * (scheme to palette, tone or background colour); which name was which lambda can't be read from
 * the caller, and nothing in the app builds that function, so each answers no value here.
 */
public final class MaterialDynamicColors {
	private MaterialDynamicColors() {
	}

	public static Object J(DynamicScheme scheme) {
		return null;
	}

	public static Object d0(DynamicScheme scheme) {
		return null;
	}

	public static Object z(DynamicScheme scheme) {
		return null;
	}

	public static Object T1(DynamicScheme scheme) {
		return null;
	}

	public static Object Q(DynamicScheme scheme) {
		return null;
	}

	public static Object e(DynamicScheme scheme) {
		return null;
	}

	public static Object q0(DynamicScheme scheme) {
		return null;
	}

	public static Object a1(DynamicScheme scheme) {
		return null;
	}

	public static Object l(DynamicScheme scheme) {
		return null;
	}

	public static Object k0(DynamicScheme scheme) {
		return null;
	}

	public static Object I1(DynamicScheme scheme) {
		return null;
	}

	public static Object I(DynamicScheme scheme) {
		return null;
	}

	public static Object C1(DynamicScheme scheme) {
		return null;
	}

	public static Object T(DynamicScheme scheme) {
		return null;
	}

	public static Object P(DynamicScheme scheme) {
		return null;
	}

	public static Object G0(DynamicScheme scheme) {
		return null;
	}

	public static Object v1(DynamicScheme scheme) {
		return null;
	}

	public static Object x1(DynamicScheme scheme) {
		return null;
	}

	public static Object B1(DynamicScheme scheme) {
		return null;
	}

	public static Object S1(DynamicScheme scheme) {
		return null;
	}

	public static Object K1(DynamicScheme scheme) {
		return null;
	}

	public static Object Y(DynamicScheme scheme) {
		return null;
	}

	public static Object S0(DynamicScheme scheme) {
		return null;
	}

	public static Object R(DynamicScheme scheme) {
		return null;
	}

	public static Object n(DynamicScheme scheme) {
		return null;
	}

	public static Object j1(DynamicScheme scheme) {
		return null;
	}

	public static Object R0(DynamicScheme scheme) {
		return null;
	}

	public static Object j0(DynamicScheme scheme) {
		return null;
	}
}
