package app.metrics;

/** A step of logging a session event, kept across a suspension. */
public interface ProcessStep {
}
