/*
 * Forwards ExoPlayer analytics events to the player screen. A track change goes to the callback,
 * while format, load, bandwidth and state events update the PlaybackStats object held by the
 * callback's activity. Each handler reads that object again through stats() and does nothing when
 * it is null. The track selector is used only to log its preferred audio and text ids.
 */
package track;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;

import app.player.track.LanguageTrackSelector;
import listeners.PlayerActivityCallback;
import logging.Logger;
import watch.kino.model.PlaybackStats;

/**
 * Tells the player screen when the tracks or the selection change, so its track buttons and
 * statistics follow; and keeps the screen's statistics (resolution and its trend, bitrate, codec,
 * stream, channel speed, rebuffers, recent load errors) current.
 */
public final class TrackChangeListener implements AnalyticsListener {
    public final LanguageTrackSelector trackSelector;
    public final PlayerActivityCallback callback;

    public TrackChangeListener(LanguageTrackSelector trackSelector, PlayerActivityCallback callback) {
        this.trackSelector = trackSelector;
        this.callback = callback;
    }

    private PlaybackStats stats() {
        return callback.activity.statsState;
    }

    @Override
    public void onTracksChanged(EventTime eventTime, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Logger.debug("tracks changed: %s groups (audio %s, cc %s)", trackGroups.length,
                trackSelector.preferredAudioId, trackSelector.preferredTextId);
        callback.onTracksChanged();
    }

    @Override
    public void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData mediaLoadData) {
        Format format = mediaLoadData.trackFormat;
        PlaybackStats stats = stats();
        if (format == null || stats == null) return;
        // A format counts as video by its track type, or for a default track by a positive width.
        // An audio format with no width (Format.NO_VALUE, -1) is ignored.
        boolean video = mediaLoadData.trackType == C.TRACK_TYPE_VIDEO
                || (mediaLoadData.trackType == C.TRACK_TYPE_DEFAULT && format.width > 0);
        if (!video) return;
        stats.updateResolution(format.width, format.height);
        if (format.bitrate != Format.NO_VALUE) {
            // Bits per second are rounded to whole megabits: 5,400,000 becomes 5.
            stats.setBitrate(Math.round(format.bitrate / 1_000_000f));
        }
        if (format.codecs != null) {
            // Only the part before the first dot is kept: "avc1.640028" becomes "avc1".
            stats.setCodec(format.codecs.split("\\.")[0]);
        }
    }

    @Override
    public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        PlaybackStats stats = stats();
        // Only media loads of video or default tracks record their URI, so manifest and audio
        // loads do not replace the stream shown.
        if (stats != null && mediaLoadData.dataType == C.DATA_TYPE_MEDIA
                && (mediaLoadData.trackType == C.TRACK_TYPE_VIDEO || mediaLoadData.trackType == C.TRACK_TYPE_DEFAULT)) {
            stats.setStreamUrl(loadEventInfo.uri.toString());
        }
    }

    @Override
    public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData,
            IOException error, boolean wasCanceled) {
        // Canceled loads do not set the mark.
        if (!wasCanceled) {
            // Shown as a warning mark for the next 10 s.
            PlaybackStats.markRefreshed();
        }
    }

    @Override
    public void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
        PlaybackStats stats = stats();
        if (stats != null) {
            // The estimate is stored under the key "channel" in megabits per second: 8,000,000
            // becomes 8.0.
            stats.getBandwidthByStream().put("channel", bitrateEstimate / 1_000_000.0);
        }
    }

    @Override
    public void onPlaybackStateChanged(EventTime eventTime, int state) {
        PlaybackStats stats = stats();
        if (stats != null) {
            // The raw state and the event time are passed on unchanged.
            stats.onPlayerStateChanged(eventTime, state);
        }
    }
}
