package watch.kino.api;

/** The interface of the client {@code ClockSync.getExtraApi()} builds; its calls come with their callers. */
public interface ExtraInterface2 {
}
