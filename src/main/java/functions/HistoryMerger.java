package functions;

import io.reactivex.functions.BiFunction;

import watch.kino.model.WatchHistory;

/** Joins the two "I'm watching" answers: index 0 the movies, index 1 the serials. */
public final class HistoryMerger implements BiFunction<WatchHistory, WatchHistory, WatchHistory[]> {
    public final int kind;

    public HistoryMerger(int kind) {
        this.kind = kind;
    }

    @Override
    public WatchHistory[] apply(WatchHistory movies, WatchHistory serials) {
        // The order is fixed: callers read index 0 as the movies answer and index 1 as the serials
        // answer.
        return new WatchHistory[]{movies, serials};
    }
}
