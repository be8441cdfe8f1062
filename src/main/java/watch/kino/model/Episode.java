package watch.kino.model;

/**
 * One video of a movie (an item's "videos"); the JSON is the same as a series episode's, VideoInfo.
 */
public class Episode extends VideoInfo {
}
