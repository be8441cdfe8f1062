/*
 * Run on a worker thread. It fetches an HLS master playlist, picks the FRAME-RATE of the variant
 * with the highest BANDWIDTH, and posts the result to the main looper. There, deliver drops the
 * result if the activity's generation has changed, the player is null or the activity is
 * finishing. Otherwise it applies the stream rate; failing that, cachedFps; failing that, 50 fps
 * for live items. If none of these apply, it only schedules hiding the controls at once.
 */
package listeners;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import logging.Logger;
import watch.kino.App;
import watch.kino.activity.PlayerActivity;

/**
 * Reads the frame rate of an HLS stream from its master playlist (FRAME-RATE of the variant with
 * the highest BANDWIDTH), off the main thread ("afr-stream-fps"). Back on the main thread, and
 * only while the player of the same generation is there, the display is switched to it; without
 * one the item's known fps is used, then 50 fps for live streams, else playback starts at once.
 */
public final class StreamFpsProbe implements Runnable {
    private static final Pattern FRAME_RATE = Pattern.compile("FRAME-RATE=([0-9.]+)");
    private static final Pattern BANDWIDTH = Pattern.compile("[:,]BANDWIDTH=(\\d+)");
    /**
     * Limits how many lines are examined, which bounds the work on a very large or endless
     * response.
     */
    private static final int MAX_LINES = 5000;

    public final PlayerActivity activity;
    public final Uri uri;
    /**
     * Checked against the activity's generation in deliver, so a result that arrives after the
     * generation has moved on is thrown away.
     */
    public final int generation;
    public final Float cachedFps;
    public final boolean live;

    public StreamFpsProbe(PlayerActivity activity, Uri uri, int generation, Float cachedFps, boolean live) {
        this.activity = activity;
        this.uri = uri;
        this.generation = generation;
        this.cachedFps = cachedFps;
        this.live = live;
    }

    @Override
    public void run() {
        Float fps = null;
        try {
            fps = readFrameRate();
        } catch (Exception e) {
            Logger.warn("stream fps: %s", e.toString());
        }
        final Float streamFps = fps;
        // Posting to the main looper keeps every access to the activity in deliver on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> deliver(streamFps));
    }

    private Float readFrameRate() throws Exception {
        URLConnection connection = new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        App app = App.instance;
        if (app != null && app.userAgent != null) {
            connection.setRequestProperty("User-Agent", app.userAgent);
        }
        // Only HTTP connections have their status checked. A non-2xx code, for example 404 (404 /
        // 100 = 4), yields no rate.
        if (connection instanceof HttpURLConnection
                && ((HttpURLConnection) connection).getResponseCode() / 100 != 2) {
            return null;
        }
        Float best = null;
        long bestBandwidth = -1;
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            int count = 0;
            while ((line = reader.readLine()) != null && count++ < MAX_LINES) {
                if (!line.startsWith("#EXT-X-STREAM-INF")) continue;
                Matcher rate = FRAME_RATE.matcher(line);
                if (!rate.find()) continue;
                Matcher bandwidth = BANDWIDTH.matcher(line);
                // A variant with no BANDWIDTH counts as 0. Because the comparison is strictly
                // greater, ties keep the earlier variant. For example, 800000 at 25 followed by
                // 2000000 at 50 gives 50.
                long value = bandwidth.find() ? Long.parseLong(bandwidth.group(1)) : 0;
                if (value > bestBandwidth) {
                    bestBandwidth = value;
                    // The pattern accepts any mix of digits and dots, so a value such as one with
                    // two dots throws here. That exception reaches the catch in run.
                    best = Float.parseFloat(rate.group(1));
                }
            }
        }
        // A parsed rate of zero or below is reported as unknown, the same as finding none.
        return best != null && best > 0 ? best : null;
    }

    private void deliver(Float streamFps) {
        PlayerActivity a = activity;
        if (generation != a.generation || a.player == null || a.isFinishing()) {
            return;
        }
        Logger.debug("stream fps = %s (api fps = %s, live=%s)", streamFps, cachedFps, live);
        if (streamFps != null) {
            a.applyFrameRate(streamFps);
        } else if (cachedFps != null) {
            a.applyFrameRate(cachedFps);
        } else if (live) {
            a.applyFrameRate(50f);
        } else {
            a.scheduleHideControls(0L);
        }
    }
}
