/*
 * Collects playback figures about the current stream: title, URL, resolution, bitrate, codec,
 * language, per-stream bandwidth and a rebuffer count. Player callbacks keep the last state so
 * that rebuffers can be counted. Resolution changes made through setWidth, setHeight or
 * updateResolution set a +1 or -1 trend stamped with the time, which getBitrateTrend reports for
 * 10 seconds. The refresh time is static, so markRefreshed on any instance is what
 * isRecentlyRefreshed sees on all of them.
 */
package watch.kino.model;

import android.text.TextUtils;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;

import logging.Logger;
import app.ui.CountryFlag;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlaybackStats {
    /**
     * Formats to one decimal place using the default locale's symbols, so a total of 12.34 prints
     * as 12.3, or as 12,3 where the decimal separator is a comma.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("0.0");
    /**
     * Static and volatile: one timestamp shared by every instance, with a write from one thread
     * visible to reads on another.
     */
    private static volatile long lastRefreshMillis = 0L;
    private int playerState = 0;
    private int rebuffers = 0;
    private String title = "";
    private String streamUrl = "";
    private int width = 0;
    private int height = 0;
    private int bitrate = 0;
    private String codec = "";
    private String language = "";
    /**
     * Nothing in this class writes to the map; entries arrive only through the live reference that
     * getBandwidthByStream returns.
     */
    private Map<String, Double> bandwidthByStream = new HashMap<>();
    private int bitrateTrend = 0;
    private long trendTimestamp = 0;

    /**
     * Example: a URL containing x.ams-node-07.mp4 captures ams and 07; the code becomes AMS and is
     * rewritten to NL, and the result is CountryFlag.forCountry("NL") with 07 appended. Codes
     * other than AMS and RUS pass through uppercased, and a URL without the pattern gives an empty
     * string.
     */
    private String parseReleaseTag(String url) {
        Matcher matcher = Pattern.compile(".*\\.([a-z]{3})\\-.*-([0-9]{2})\\..*").matcher(url);
        if (matcher.find() && matcher.groupCount() == 2) {
            String country = matcher.group(1).toUpperCase();
            if (country.equals("AMS")) {
                country = "NL";
            } else if (country.equals("RUS")) {
                country = "RU";
            }

            return CountryFlag.forCountry(country).append(matcher.group(2)).toString();
        }

        return "";
    }

    public static void markRefreshed() {
        lastRefreshMillis = System.currentTimeMillis();
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getCodec() {
        return codec;
    }

    public String getTotalBandwidth() {

        double total = 0.0;
        for (Double bandwidth : bandwidthByStream.values()) {
            total += bandwidth;
        }

        return decimalFormat.format(total);
    }

    public Map<String, Double> getBandwidthByStream() {
        return bandwidthByStream;
    }

    public int getRebuffers() {
        return rebuffers;
    }

    public long getTrendTimestamp() {
        return trendTimestamp;
    }

    /**
     * Returns the bitrate trend only if it was set within the last 10 seconds; otherwise, returns 0.
     */
    public int getBitrateTrend() {
        // A trendTimestamp of 0 means no trend is recorded; a trend stamped at time t is still
        // returned at t+10000 ms and reads as 0 from t+10001 ms.
        if ((trendTimestamp > 0) && (System.currentTimeMillis() - trendTimestamp <= 10000))
            return bitrateTrend;
        else
            return 0;
    }

    public String getTitle() {
        return title;
    }

    public String getReleaseTag() {
        // Null, empty or non-http URLs skip parsing, and any exception thrown while parsing is
        // swallowed, so the caller always gets a string.
        if (!TextUtils.isEmpty(streamUrl) && streamUrl.startsWith("http")) {
            try {
                return parseReleaseTag(streamUrl);
            } catch (Exception ignored) {
            }
        }
        return "";
    }

    public String getLanguage() {
        return language;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Returns true if the stats were refreshed within the last 10 seconds.
     */
    public boolean isRecentlyRefreshed() {
        return (lastRefreshMillis > 0) && (System.currentTimeMillis() - lastRefreshMillis <= 10000);
    }

    public void onBuffering(EventTime state, int bufferedPercentage) {
        playerState = Player.STATE_BUFFERING;
    }

    public void onPlayerStateChanged(EventTime state, int playbackState) {
        // Only a READY to BUFFERING step counts, and the initial state 0 matches no Player STATE
        // constant; e.g. BUFFERING, READY, BUFFERING, READY, BUFFERING yields 2. A prior
        // onBuffering call also prevents a count, because it leaves the stored state at BUFFERING.
        if (playerState == Player.STATE_READY && playbackState == Player.STATE_BUFFERING) {
            rebuffers += 1;
        }
        playerState = playbackState;
        Logger.debug("rebuffers=%s", rebuffers);
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public void setBitrateTrend(int trend) {
        this.bitrateTrend = trend;
        // A zero trend clears the timestamp, so getBitrateTrend reports 0 at once; any other value
        // restarts the 10-second window.
        if (trend != 0) {
            this.trendTimestamp = System.currentTimeMillis();
        } else {
            this.trendTimestamp = 0;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStreamUrl(String url) {
        this.streamUrl = url;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setHeight(int height) {
        // The check uses the stored width and the new height; e.g. with 1280x720 stored,
        // setHeight(1080) calls updateResolution(1280, 1080) and sets trend +1, while with no
        // stored width the height is simply stored.
        if (width > 0 && height > 0) {
            updateResolution(width, height);
        } else
            this.height = height;
    }

    public void setWidth(int width) {
        if (width > 0 && height > 0) {
            updateResolution(width, height);
        } else
            this.width = width;
    }

    /**
     * Updates the resolution values and derives a trend. A positive trend indicates an upgrade
     * while a negative trend indicates a downgrade.
     */
    public void updateResolution(int newWidth, int newHeight) {
        if (newWidth > 0 && newHeight > 0) {
            if (width > 0 && height > 0 && (width != newWidth || height != newHeight)) {
                // Non-positive sizes are ignored, and a first or unchanged size sets no trend.
                // Pixel counts are compared as longs so large dimensions can't overflow int, and
                // equal counts fall back to height: 1600x960 against a current 1920x800 (both
                // 1,536,000) counts as an upgrade.
                long newProduct = (long) newWidth * newHeight;
                long currentProduct = (long) width * height;
                if (newProduct > currentProduct || (newProduct == currentProduct && newHeight > height)) {
                    bitrateTrend = 1;
                    trendTimestamp = System.currentTimeMillis();
                } else if (newProduct < currentProduct || (newProduct == currentProduct && newHeight < height)) {
                    bitrateTrend = -1;
                    trendTimestamp = System.currentTimeMillis();
                }
            }
            width = newWidth;
            height = newHeight;
        }
    }

}
