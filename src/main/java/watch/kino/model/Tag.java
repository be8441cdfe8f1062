package watch.kino.model;

/**
 * A bookmark folder an item is in, as the item lists it: just the folder's id and title.
 */
public class Tag extends ItemSummary {
}
