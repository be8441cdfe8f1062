/*
 * Turns a click on a choice dialog into a download request. Each choice is a tag paired with two
 * integers. For series items the integers are read as season and episode; otherwise the first one
 * is a stream index. The streams are fetched through PlayerUtils and passed, with the tag, to
 * DownloadHelper.downloadEpisode.
 */
package app.ui3;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import watch.kino.model.MediaItem;

public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final DownloadHelper handler;
    public final List choices;
    public final MediaItem item;
    public final Activity activity;
    public final View anchorView;

    public ChoiceClickListener(DownloadHelper handler, ArrayList choices, MediaItem item, Activity activity, View anchorView) {
        this.handler = handler;
        this.choices = choices;
        this.item = item;
        this.activity = activity;
        this.anchorView = anchorView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // An out-of-range which, such as a negative button code, is ignored.
        if (which >= 0 && which < choices.size()) {
            // Every entry must be a Pair of a String and a Pair of Integers, or this cast throws
            // ClassCastException.
            Pair<String, Pair<Integer, Integer>> choice = (Pair) choices.get(which);
            MediaItem item = this.item;

            // -1 marks the values that do not apply. A movie choice with (2, x) passes index 2,
            // season -1 and episode -1.
            int season = -1;
            int episode = -1;
            int index = -1;

            if (PlayerUtils.isSeries(item)) {
                // TV SHOW and Episode
                season = choice.second.first;
                episode = choice.second.second;
            } else {
                index = choice.second.first;
            }

            List streams
                    = PlayerUtils.getStreams(item, index, season, episode);

            String tag = choice.first;

            handler.downloadEpisode(item, streams, tag, this.activity, this.anchorView);
        }
    }
}
