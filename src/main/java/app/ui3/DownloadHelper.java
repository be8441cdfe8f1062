/*
 * Finds and starts episode downloads. Episodes are Pairs whose second element is a Pair of season
 * and episode numbers. collectMatchingTags scans the download index and returns the tags of the
 * given episodes that already have a download whose title carries their season-episode tag.
 * downloadEpisode picks a stream, builds a display title from the item and the tag, and passes the
 * download to DownloadTrackUtils. It shows a message dialog when there is no stream or preparation
 * throws.
 */
package app.ui3;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import com.google.android.exoplayer2.offline.DownloadIndex;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadRequest;
import watch.kino.download.Downloads;
import logging.Logger;
import data.DownloadData;
import app.ui.TaskHolder;
import app.ui2.DownloadTrackUtils;
import watch.kino.App;
import watch.kino.model.MediaItem;
import watch.kino.model.VideoFile;

public final class DownloadHelper {

    public static boolean matchesEpisode(int season, int episode, String fileName) {
        if (fileName == null) return false;

        // Matching is done on the lowercased name, so "S01E02" in a title also matches.
        String lowerName = fileName.toLowerCase(Locale.ROOT);
        // Two spellings are accepted, plain and zero-padded to two digits. Season 1 episode 2
        // gives "s1e2" and "s01e02"; season 12 episode 3 gives "s12e3" and "s12e03".
        String tag1 = "s" + season + "e" + episode;
        String tag2 = String.format(Locale.ROOT, "s%02de%02d", season, episode);

        // A tag followed by another digit names another episode: "s1e1" is not in "s1e10".
        return java.util.regex.Pattern.compile("(" + tag1 + "|" + tag2 + ")(?!\\d)").matcher(lowerName).find();
    }

    public static String formatEpisodeTag(Pair episode) {
        // Always builds the plain spelling. For example, season 1 and episode 2 give "s1e2", even
        // if the file name used "s01e02".
        return "s" + ((Pair) episode.second).first + "e" + ((Pair) episode.second).second;
    }

    public static HashSet collectMatchingTags(Activity context, MediaItem selectedDownloadItem, ArrayList episodes) {
        // The HashSet keeps one entry per episode even when several downloads match it.
        HashSet matchingTags = new HashSet();
        DownloadIndex db = Downloads.getDownloadManager(context).getDownloadIndex();
        // An empty state array requests downloads in every state. try-with-resources closes the
        // cursor on normal exit and on exception.
        try (DownloadCursor downloads = db.getDownloads(new int[0])) {
            DownloadCursor cursor = downloads;
            // The cursor starts before the first row, so stepping to position + 1 visits each row
            // in turn; moveToPosition returns false past the last one.
            while (cursor.moveToPosition(cursor.getPosition() + 1)) {
                DownloadRequest request = cursor.getDownload().request;
                DownloadData info = DownloadData.parse(request.id, request.data);

                String series = info.series;
                // Downloads with no series are checked for every episode. Series downloads must
                // match the item exactly.
                if (series != null && !series.equals(selectedDownloadItem.getTitle()))
                        continue;

                for (Object episode : episodes) {
                    // These casts unbox Integer values; any other type stored in the pair throws
                    // ClassCastException.
                    int season = (int) ((Pair) ((Pair) episode).second).first;
                    int number = (int) ((Pair) ((Pair) episode).second).second;

                    // A null title is handled by matchesEpisode as no match.
                    String downloadTitle = (String) info.title;

                    if (matchesEpisode(season, number, downloadTitle)) {
                        String tag = formatEpisodeTag((Pair) episode);
                        matchingTags.add(tag);
                    }
                }
            }
        } catch (IOException ignored) {
        }
        // An IOException from the index ends the scan, and the tags found up to that point are
        // returned.
        return matchingTags;
    }

    public final void downloadEpisode(MediaItem downloadItem, List streamList, String tag, Activity activity, View anchorView) {
        if (streamList != null && !streamList.isEmpty()) {
            VideoFile stream = PlayerUtils.maxStream(streamList);
            String url = stream.getUrl().getPrimary();
            // An empty primary URL falls back to the stream's fallback URL.
            if (TextUtils.isEmpty(url)) url = stream.getUrl().getFallback();
            String title = "";
            // The year is stored with a leading space so it can be appended straight after the
            // title.
            if (downloadItem.getYear() != null) {
                title = " " + downloadItem.getYear();
            }

            // A whole-string, case-insensitive tag check picks the layout. Tag "s1e2" on "Show"
            // with year Y gives "[S1E2] Show Y". Tag "Extra" gives "Show Y Extra", and an empty
            // tag gives "Show Y".
            if (tag.matches("(?i)s\\d+e\\d+")) {
                title = "[" + tag.toUpperCase(Locale.ROOT) + "] " + downloadItem.getTitle() + title;
            } else {
                title = downloadItem.getTitle() + title + (tag.isEmpty() ? "" : " " + tag);
            }

            try {
                String posterUrl = downloadItem.getPosters() != null ? downloadItem.getPosters().getBig() : null;
                // Only series items pass their title as the series name. Others pass null, which
                // collectMatchingTags treats as matching any item.
                String series = PlayerUtils.isSeries(downloadItem) ? downloadItem.getTitle() : null;
                DownloadTrackUtils.prepareMediaSource(activity, url, title, stream.getQuality(), posterUrl, series,
                        new TaskHolder(this, activity, downloadItem, 20));
                // Returning here keeps the not-found message below from showing after a successful
                // hand-off.
                return;
            } catch (Exception e) {
                // Any exception while preparing shows a generic error dialog and is logged; it is
                // not rethrown.
                Dialogs.showMessage(activity, "Ошибка скачивания!");
                Logger.log("error: %s", e.getLocalizedMessage());
                return;
            }
        }

        // Reached only when the stream list is null or empty.
        Dialogs.showMessage(activity, "Видео не обнаружено! Возможно, фильм находится в обработке.");
    }
}
