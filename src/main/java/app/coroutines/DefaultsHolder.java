/*
 * Holds a replaceable current LookupCache beside a fixed default built with three null arguments.
 */
package app.coroutines;

import platform.LookupCache;

public abstract class DefaultsHolder {
    public static LookupCache current;
    public static final LookupCache DEFAULT = new LookupCache(null, null, null);
}
