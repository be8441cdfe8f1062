// Stand-in for Material Components' color-utilities DynamicColor: material 1.4.0 (the newest set Debian's aapt1 reads) has no such package.
package com.google.android.material.color.utilities;

/** Holds the one member app/ui2/DynamicColorFunction calls, under its R8 name. */
public final class DynamicColor {
	private DynamicColor() {
	}

	/** The library's only lambda from one tone to a tone: the tone itself. */
	public static Double r(Double tone) {
		return tone;
	}
}
