// Stand-in for Material Components' color-utilities scheme: material 1.4.0 (the newest set Debian's aapt1 reads) has no such package.
package com.google.android.material.color.utilities;

/** A colour scheme; app/ui2/DynamicColorFunction only passes it on, so it holds nothing here. */
public class DynamicScheme {
}
