package app.measurement;

/** The measurement job service's runner (a copy of Play-services measurement's job runner): service is the job service it finishes jobs for. */
public final class JobRunner {
    /**
     * The service is held as a plain Object, and this class only stores it.
     */
    public final Object service;

    public JobRunner(Object service) {
        this.service = service;
    }
}
