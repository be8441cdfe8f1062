/*
 * Empty interface with no methods; implementing it adds no behavior.
 */
package app.measurement;

public interface EventListener {}
