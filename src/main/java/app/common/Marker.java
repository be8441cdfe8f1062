package app.common;

/**
 * Empty marker interface.
 */
public interface Marker {
}
