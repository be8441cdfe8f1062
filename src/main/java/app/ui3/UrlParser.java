/*
 * Extracts a show id, season, episode and part number from a URI path. The id comes from the third
 * path segment when it is all digits. Season, episode and part are searched for anywhere in the
 * fourth segment. Values not found keep their defaults: 0 for showId and -1 for the rest.
 */
package app.ui3;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlParser {

    public static final Pattern EPISODE_PATTERN = Pattern.compile("s([0-9]+)e([0-9]+)");
    public static final Pattern PART_PATTERN = Pattern.compile("p([0-9]+)");

    public int showId;
    public int season;
    public int episode;
    public int part;

    public UrlParser(Uri uri) {
        showId = 0;
        season = -1;
        episode = -1;
        part = -1;
        List<String> pathSegments = uri.getPathSegments();

        Log.d("UrlParser", "segments: " + pathSegments.toString());

        int pathSegmentsSize = pathSegments.size();

        // For example, the path /a/b/123/s2e5p1 has segments [a, b, 123, s2e5p1], giving showId
        // 123, season 2, episode 5 and part 1.
        if (pathSegmentsSize >= 3 && TextUtils.isDigitsOnly(pathSegments.get(2))) {
            showId = Integer.parseInt(pathSegments.get(2));
        }

        if (pathSegmentsSize >= 4) {
            String pathSegment = pathSegments.get(3);

            Matcher episodeMatcher = EPISODE_PATTERN.matcher(pathSegment);
            // find takes the first match anywhere in the segment. The pattern is lowercase only,
            // so "S2E5" is not recognised.
            if (episodeMatcher.find()) {
                season = Integer.parseInt(episodeMatcher.group(1));
                episode = Integer.parseInt(episodeMatcher.group(2));
            }

            // The part is searched separately, so one segment can carry both an episode and a
            // part; the first "p" followed by digits wins.
            Matcher partMatcher = PART_PATTERN.matcher(pathSegment);
            if (partMatcher.find()) {
                part = Integer.parseInt(partMatcher.group(1));
            }
        }
    }

    /**
     * This constructor leaves every field at the Java default of 0, unlike the URI constructor,
     * which sets season, episode and part to -1.
     */
    public UrlParser() {}

}
