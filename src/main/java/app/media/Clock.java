/*
 * Exposes one shared Clock instance, and the class itself holds no state.
 */
package app.media;

public final class Clock {

  /** Shared instance. */
  public static final Clock DEFAULT = new Clock();
}
