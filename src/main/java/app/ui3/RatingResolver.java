package app.ui3;

import java.util.HashMap;

import watch.kino.model.MediaItem;

/**
 * Both maps are static: item id to index, and index to rating.
 */
public abstract class RatingResolver {

    public static final HashMap<Integer, Double> ratingByIndex = new HashMap<>();
    public static final HashMap<Integer, Integer> indexById = new HashMap<>();

    // Falls back to the item's own rating when no stored value of at least 1 is found.
    public static Double resolveRating(final MediaItem item) {
        // Starts at 0.0 so an item without an id returns 0.0 rather than null.
        Double rating = 0.0;
        if (item.getId() != null) {
            // An id with no index keeps 0.0, which lets the item's own rating take over.
            Integer videoIndex = indexById.get(item.getId());
            if (videoIndex != null) {
                rating = ratingByIndex.get(videoIndex);
            }
            // A stored value below 1.0 counts as absent, so the rating replaces it; with no rating
            // the stored value is kept.
            if (rating < 1.0 && item.getImdbRating() != null) {
                rating = item.getImdbRating();
            }
        }
        return rating;
    }
}
