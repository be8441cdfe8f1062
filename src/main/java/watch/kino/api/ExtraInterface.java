package watch.kino.api;

/** The second API client's interface held by {@code ClockSync}; its calls come with their callers. */
public interface ExtraInterface {
}
