package app.ids;

/** Makes the ids of new sessions. */
public interface IdGenerator {
}
