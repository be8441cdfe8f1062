package com.google.android.gms.internal.measurement;

/** A group of measurement switches; loading it is all the engine asks of it. */
public final class RolloutFlags {
}
