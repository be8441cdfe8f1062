/*
 * Builds the download-options controls and carries a download from probing the stream to starting
 * it. prepareMediaSource creates an HLS media source and the renderer capabilities, and wraps them
 * in a DownloadHelper. It then shows a non-cancelable progress dialog and starts the helper's
 * asynchronous preparation with a PrepareCallback. The row helpers turn one renderer's track
 * groups into labelled single-choice rows and find an earlier choice by its label. startDownload
 * runs after preparation: it turns the chosen tracks into selection overrides on period 0, reads
 * the stream keys, releases the helper and passes everything to PlayerUtils.startDownload.
 */
package app.ui2;

import app.ui.TaskHolder;

import app.ui3.Dialogs;
import app.ui3.PlayerUtils;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import com.google.android.exoplayer2.DefaultRenderersFactory;

import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector.ParametersBuilder;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector.SelectionOverride;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import com.google.android.exoplayer2.source.MediaSource;

import com.google.android.exoplayer2.offline.DownloadHelper;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.RendererCapabilities;

import com.google.android.exoplayer2.ui.TrackNameProvider;

import logging.Logger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.source.hls.HlsMediaSource;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import watch.kino.App;
import watch.kino.R;

/** Helpers for the download options: track lists, choice rows and starting the download. */
public abstract class DownloadTrackUtils {

    /**
     * Adds a bold, non-focusable title, so focus skips it. Padding is 12dp above and 4dp below,
     * converted with the display density; for example, density 2.0 gives 24 and 8 pixels.
     */
    public static void addSectionHeader(Activity context, LinearLayout container, int titleRes) {
        TextView header = new TextView(context);
        header.setText(titleRes);
        header.setTypeface(header.getTypeface(), Typeface.BOLD);
        header.setFocusable(false);
        header.setTextColor(context.getResources().getColor(R.color.primary));
        header.setPadding(0, (int) (12 * context.getResources().getDisplayMetrics().density), 0, (int) (4 * context.getResources().getDisplayMetrics().density));
        container.addView(header);
    }

    /** Lists every track group of the renderer, each with its first format. */
    public static ArrayList<TrackOption> buildTrackItems(MappedTrackInfo mapped, int renderer) {
        ArrayList<TrackOption> items = new ArrayList<>();
        // A renderer index of -1 gives an empty list without touching the mapped info.
        if (renderer == -1) return items;
        TrackGroupArray groups = mapped.getTrackGroups(renderer);
        for (int group = 0; group < groups.length; group++) {
            TrackGroup trackGroup = groups.get(group);
            // The first format of the group is used for its label.
            items.add(new TrackOption(group, trackGroup.length, trackGroup.getFormat(0)));
        }
        return items;
    }

    public static CheckedTextView createChoiceItem(LayoutInflater inflater, LinearLayout container, String text) {
        // The container is passed so matching layout params are created, but attachToRoot is
        // false, so the caller adds the row itself.
        CheckedTextView item = (CheckedTextView) inflater.inflate(android.R.layout.simple_list_item_single_choice, container, false);
        // Wrap-content height, unlimited lines and no ellipsis let long track names wrap and grow
        // the row instead of being cut.
        item.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        item.setText(text);
        item.setSingleLine(false);
        item.setMaxLines(Integer.MAX_VALUE);
        item.setEllipsize(null);
        item.setFocusable(true);
        item.setClickable(true);
        item.setBackgroundResource(R.drawable.item_setting_bg);
        int hPad = (int) (12 * container.getContext().getResources().getDisplayMetrics().density);
        int vPad = (int) (8 * container.getContext().getResources().getDisplayMetrics().density);
        item.setPadding(hPad, vPad, hPad, vPad);
        item.setOnKeyListener(new ChoiceKeyListener());
        return item;
    }

    /**
     * Compares the label with each option's name from the given TrackNameProvider and returns the
     * first match, so of two options with the same name the earlier index wins. A null label or no
     * match gives -1.
     */
    public static int indexOfLabel(ArrayList<TrackOption> items, TrackNameProvider formatter, String label) {
        if (label == null) return -1;
        for (int i = 0; i < items.size(); i++) {
            if (label.equals(formatter.getTrackName(items.get(i).format))) return i;
        }
        return -1;
    }

    public static void prepareMediaSource(Activity context, String mediaUrl, String title,
                                          String quality, String poster, String series, TaskHolder taskHolder) {
        // The application context must be the App class, because its user agent is used by the
        // HTTP data source.
        String userAgent = ((App) context.getApplicationContext()).userAgent;
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(userAgent);
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);

        Uri url = Uri.parse(mediaUrl);
        DefaultTrackSelector.Parameters defaults = new ParametersBuilder(context).build();
        // Copy of the defaults; the one flag that differs is set to true.
        DefaultTrackSelector.Parameters parameters = defaults.buildUpon().setForceHighestSupportedBitrate(true).build();

        // Null when the HLS module is missing.
        Constructor factoryConstructor = hlsFactoryConstructor();
        if (factoryConstructor == null) {
            throw new IllegalStateException("Module missing to create media source.");
        }
        MediaSource mediaSource;
        try {
            // Chunkless preparation lets the HLS source report tracks from the playlist without
            // loading media segments where the playlist describes them. Any failure of the
            // reflective construction is wrapped in IllegalStateException.
            mediaSource = ((HlsMediaSource.Factory) factoryConstructor.newInstance(dataSourceFactory))
                    .setAllowChunklessPreparation(true).createMediaSource(MediaItem.fromUri(url));
        } catch (Exception e) {
            throw new IllegalStateException("Failed to instantiate media source.", e);
        }

        // Renderers are created only to read their capabilities, so all listeners are no-ops. new
        // Handler() needs a Looper on the calling thread.
        Renderer[] renderers = renderersFactory.createRenderers(new Handler(), new VideoRendererEventListener() {},
                new AudioRendererEventListener() {}, cues -> {}, metadata -> {});
        // Capabilities keep the renderer order, and the renderer indices in the helper's mapped
        // track info follow this array.
        RendererCapabilities[] rendererCapabilities = new RendererCapabilities[renderers.length];
        for (int i = 0; i < renderers.length; i++) {
            Renderer renderer = renderers[i];
            rendererCapabilities[i] = renderer.getCapabilities();
        }

        DownloadHelper downloadHelper = new DownloadHelper(MediaItem.fromUri(url), mediaSource, parameters, rendererCapabilities);

        // The user cannot dismiss the dialog, and nothing here closes it; it is passed to the
        // callback.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.please_wait));
        dialog.setCancelable(false);
        dialog.show();

        PrepareCallback callback = new PrepareCallback(context, dialog, mediaUrl, title,
                quality, poster, series, taskHolder);
        // Preparation is asynchronous, so this method returns before any track is known; the
        // helper reports to the callback when it is done.
        downloadHelper.prepare(callback);
    }

    /**
     * Call only after the helper is prepared. A renderer index of -1 skips that track type and a
     * selected index of -1 means no choice. Audio and text indexes point into the lists from
     * buildTrackItems. Any exception releases the helper and is logged.
     */
    public static void startDownload(Activity context, DownloadHelper downloadHelper, String mediaUrl,
                                     String title, String quality, String poster, String series,
                                     int videoRenderer, SelectedTrack videoTrack,
                                     int audioRenderer, ArrayList<TrackOption> audio, int selectedAudio,
                                     int textRenderer, ArrayList<TrackOption> text, int selectedText,
                                     TaskHolder taskHolder) {
        try {
            DefaultTrackSelector.Parameters defaults = new ParametersBuilder(context).build();
            // Copy of the defaults; the one flag that differs is set to true.
            DefaultTrackSelector.Parameters parameters = defaults.buildUpon().setForceHighestSupportedBitrate(true).build();
            ParametersBuilder builder = parameters.buildUpon();
            // The video track index is reused for audio and text, clamped to each group's range.
            // Index 3 in a two-track group gives min(3, 1) = 1, and an empty group gives max(0,
            // -1) = 0.
            int trackIndex = (videoTrack != null) ? videoTrack.trackIndex : 0;
            // Without a chosen video track, video keeps the default selection, which forces the
            // highest supported bitrate.
            if (videoRenderer != -1 && videoTrack != null) {
                Assertions.checkState(downloadHelper.getPeriodCount() > 0);
                TrackGroupArray trackGroups = downloadHelper.getMappedTrackInfo(0).getTrackGroups(videoRenderer);
                builder.setSelectionOverride(videoRenderer, trackGroups,
                        new SelectionOverride(videoTrack.groupIndex, new int[] {videoTrack.trackIndex}));
            }
            // An audio index of -1 leaves audio on the default selection.
            if (audioRenderer != -1 && selectedAudio != -1) {
                TrackOption item = audio.get(selectedAudio);
                Assertions.checkState(downloadHelper.getPeriodCount() > 0);
                TrackGroupArray trackGroups = downloadHelper.getMappedTrackInfo(0).getTrackGroups(audioRenderer);
                builder.setSelectionOverride(audioRenderer, trackGroups, new SelectionOverride(item.groupIndex,
                        new int[] {Math.max(0, Math.min(trackIndex, item.trackCount - 1))}));
            }
            if (textRenderer != -1) {
                if (selectedText == -1) {
                    // Unlike audio, no text choice disables the text renderer, so no text track is
                    // selected.
                    builder.setRendererDisabled(textRenderer, true);
                } else {
                    TrackOption item = text.get(selectedText);
                    Assertions.checkState(downloadHelper.getPeriodCount() > 0);
                    TrackGroupArray trackGroups = downloadHelper.getMappedTrackInfo(0).getTrackGroups(textRenderer);
                    builder.setSelectionOverride(textRenderer, trackGroups, new SelectionOverride(item.groupIndex,
                            new int[] {Math.max(0, Math.min(trackIndex, item.trackCount - 1))}));
                }
            }
            Assertions.checkState(downloadHelper.getPeriodCount() > 0);
            // Period 0's earlier selections are cleared before the built parameters are added, so
            // only these overrides apply to it.
            downloadHelper.clearTrackSelections(0);
            DefaultTrackSelector.Parameters selection = builder.build();
            Assertions.checkState(downloadHelper.getPeriodCount() > 0);
            downloadHelper.addTrackSelection(0, selection);
            // The request's custom data is the title's UTF-8 bytes. Only its stream keys are used,
            // and they are read before the helper is released.
            List streamKeys = downloadHelper.getDownloadRequest(Util.getUtf8Bytes(title)).streamKeys;
            downloadHelper.release();
            // With a video track the resolution or bitrate label goes in place of the quality.
            PlayerUtils.startDownload(context, title, mediaUrl, (videoTrack != null) ? formatTrackLabel(videoTrack.format) : quality, poster, series, streamKeys);
            if (taskHolder != null)
                taskHolder.startDownload();
        } catch (Exception e) {
            downloadHelper.release();
            Logger.error(e, "Failed to start download with the selected tracks");
            // The error message is shown only when a task holder exists, on its secondary object
            // cast to Activity.
            if (taskHolder != null) {
                Dialogs.showMessage((Activity) taskHolder.secondary, "Ошибка скачивания!");
            }
        }
    }

    public static String formatTrackLabel(Format format) {
        // Both dimensions must be positive, e.g. 1920×1080. Otherwise a bitrate of 2500000 gives
        // 2500 kbps and 128500 gives 128 kbps by integer division, and -1 falls through to a
        // question mark.
        if (format.width > 0 && format.height > 0)
            return format.width + "×" + format.height;
        if (format.bitrate != -1)
            return (format.bitrate / 1000) + " kbps";
        return "?";
    }

    /** The HLS source factory's (DataSource.Factory) constructor, or null when the HLS module is missing. */
    private static Constructor hlsFactoryConstructor() {
        try {
            // getConstructor throws NoSuchMethodException when no public constructor takes a
            // DataSource.Factory; that exception and any RuntimeException turn into null.
            return HlsMediaSource.Factory.class.getConstructor(DataSource.Factory.class);
        } catch (NoSuchMethodException | RuntimeException e) {
            return null;
        }
    }
}
