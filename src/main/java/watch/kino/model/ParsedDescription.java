package watch.kino.model;

import android.text.Html;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a plot description into plain text and an optional highlighted label, which is moved to
 * the front.
 */
public class ParsedDescription {
    /**
     * Reluctant group: with two label spans on one line, the capture is the first label's text
     * alone.
     */
    private static final Pattern LABEL_PATTERN = Pattern.compile("<span class=\"label label-danger\">(.+?)</span>");

    public String plainText = "";
    public String label = "";

    private MediaItem source;

    public ParsedDescription(MediaItem source) {
        // A null source is replaced by an empty item so parse() never dereferences null.
        this.source = source != null ? source : new MediaItem();
    }

    /**
     * Parse the rich HTML description and extract
     * component parts.
     */
    public ParsedDescription parse() {
        String description = source.getPlot();
        if (!TextUtils.isEmpty(description)) {
            // The HTML is converted first, so the label text removed below is matched against
            // rendered text, not markup.
            plainText = Html.fromHtml(description).toString();

            Matcher matcher = LABEL_PATTERN.matcher(description);
            if (matcher.find()) {
                label = matcher.group(1);
                // Every occurrence of the label text is removed from the body, not just the one
                // inside the span.
                plainText = label
                        .concat("\n\n")
                        .concat(plainText.replace(label, ""));
            }
        }
        return this;
    }
}
