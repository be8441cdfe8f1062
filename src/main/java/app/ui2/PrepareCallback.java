/*
 * Reads the mapped tracks of period 0 and builds three lists of choices: every video format, plus
 * audio and text options from DownloadTrackUtils. It presets each choice from the helper's default
 * track selections. If there is nothing to pick it starts at once; otherwise it shows checkable
 * rows whose clicks write into one shared int array, and the positive button passes that array to
 * DownloadTrackUtils.startDownload. The helper is released on every path except a started
 * download. A prepare error closes the wait dialog, releases the helper, logs the error and tells
 * the user.
 */
package app.ui2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.ui.DefaultTrackNameProvider;
import com.google.android.exoplayer2.ui.TrackNameProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.ui.TaskHolder;
import app.ui3.Dialogs;
import logging.Logger;
import watch.kino.R;

/**
 * Continues a download once its HLS playlist is read: closes the "please wait" dialog and lets the
 * user pick the quality, the audio track and the subtitles (what the default selection would take
 * is ticked), then starts the download with them. With nothing to choose it starts at once.
 */
public final class PrepareCallback implements DownloadHelper.Callback {
	public final Activity activity;
	public final ProgressDialog dialog;
	public final String mediaUrl;
	public final String title;
	public final String quality;
	public final String poster;
	public final String series;
	public final TaskHolder taskHolder;

	public PrepareCallback(Activity activity, ProgressDialog dialog, String mediaUrl, String title, String quality,
			String poster, String series, TaskHolder taskHolder) {
		this.activity = activity;
		this.dialog = dialog;
		this.mediaUrl = mediaUrl;
		this.title = title;
		this.quality = quality;
		this.poster = poster;
		this.series = series;
		this.taskHolder = taskHolder;
	}

	@Override
	public void onPrepared(DownloadHelper helper) {
		// Dismissed before any other step, so the wait dialog is closed on every path, including
		// the early return.
		if (dialog.isShowing()) dialog.dismiss();
		// A finishing activity cannot show the choice dialog, so the helper is released here
		// because nothing else will use it.
		if (activity.isFinishing()) {
			helper.release();
			return;
		}
		MappedTrackInfo mapped = helper.getMappedTrackInfo(0);
		int videoRenderer = rendererOf(mapped, C.TRACK_TYPE_VIDEO);
		int audioRenderer = rendererOf(mapped, C.TRACK_TYPE_AUDIO);
		int textRenderer = rendererOf(mapped, C.TRACK_TYPE_TEXT);
		// Each video format is its own choice, keyed by group and track index. Audio and text go
		// through buildTrackItems instead.
		ArrayList<SelectedTrack> videos = new ArrayList<>();
		if (videoRenderer != -1) {
			TrackGroupArray groups = mapped.getTrackGroups(videoRenderer);
			for (int group = 0; group < groups.length; group++) {
				TrackGroup trackGroup = groups.get(group);
				for (int track = 0; track < trackGroup.length; track++) {
					videos.add(new SelectedTrack(group, track, trackGroup.getFormat(track)));
				}
			}
		}
		ArrayList<TrackOption> audio = DownloadTrackUtils.buildTrackItems(mapped, audioRenderer);
		ArrayList<TrackOption> text = DownloadTrackUtils.buildTrackItems(mapped, textRenderer);
		TrackNameProvider names = new DefaultTrackNameProvider(activity.getResources());

		// What the default selection took is ticked; with no selection the first row (no subtitles).
		int[] chosen = new int[3];
		Format defaultVideo = selectedFormat(helper, videoRenderer);
		// Matches with Format.equals. With no default, or no equal format, row 0 stays chosen. If
		// several formats are equal, the last one wins.
		chosen[0] = 0;
		for (int i = 0; i < videos.size(); i++) {
			if (videos.get(i).format.equals(defaultVideo)) chosen[0] = i;
		}
		Format defaultAudio = selectedFormat(helper, audioRenderer);
		// -1 when there is no audio option. Otherwise the option whose label matches the default's
		// name, and a negative result becomes 0, the first option.
		chosen[1] = audio.isEmpty() ? -1
				: Math.max(0, DownloadTrackUtils.indexOfLabel(audio, names, defaultAudio == null ? null : names.getTrackName(defaultAudio)));
		Format defaultText = selectedFormat(helper, textRenderer);
		// Not clamped: a result of -1 ticks the no-subtitles row, because bind gives that row
		// index -1.
		chosen[2] = DownloadTrackUtils.indexOfLabel(text, names, defaultText == null ? null : names.getTrackName(defaultText));

		// For example, one video, one audio and no subtitles leave nothing to pick, so the
		// download starts with the preset choices.
		if (videos.size() <= 1 && audio.size() <= 1 && text.isEmpty()) {
			start(helper, videoRenderer, videos, audioRenderer, audio, textRenderer, text, chosen);
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(activity);
		ScrollView scroll = new ScrollView(activity);
		LinearLayout container = new LinearLayout(activity);
		container.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
		container.setPadding(pad, 0, pad, 0);
		scroll.addView(container);

		// Holds the first row of each section shown, so the remote has a focused row once the
		// dialog opens.
		List<CheckedTextView> firstRows = new ArrayList<>();
		// A section appears only with more than one choice. With a single choice, the preset index
		// is used unchanged.
		if (videos.size() > 1) {
			DownloadTrackUtils.addSectionHeader(activity, container, R.string.track_video);
			List<CheckedTextView> rows = new ArrayList<>();
			for (SelectedTrack video : videos) {
				rows.add(DownloadTrackUtils.createChoiceItem(inflater, container, DownloadTrackUtils.formatTrackLabel(video.format)));
			}
			bind(container, rows, chosen, 0, 0);
			firstRows.add(rows.get(0));
		}
		if (audio.size() > 1) {
			DownloadTrackUtils.addSectionHeader(activity, container, R.string.track_audio);
			List<CheckedTextView> rows = new ArrayList<>();
			for (TrackOption option : audio) {
				rows.add(DownloadTrackUtils.createChoiceItem(inflater, container, names.getTrackName(option.format)));
			}
			bind(container, rows, chosen, 1, 0);
			firstRows.add(rows.get(0));
		}
		if (!text.isEmpty()) {
			DownloadTrackUtils.addSectionHeader(activity, container, R.string.track_text);
			List<CheckedTextView> rows = new ArrayList<>();
			// The first row stands for no subtitles (choice -1).
			rows.add(DownloadTrackUtils.createChoiceItem(inflater, container, activity.getString(R.string.exo_track_selection_none)));
			for (TrackOption option : text) {
				rows.add(DownloadTrackUtils.createChoiceItem(inflater, container, names.getTrackName(option.format)));
			}
			bind(container, rows, chosen, 2, 1);
			firstRows.add(rows.get(0));
		}

		// Each way of leaving the dialog other than the download button lets the helper go.
		boolean[] started = new boolean[1];
		AlertDialog choice = new AlertDialog.Builder(activity, R.style.DialogTheme)
				.setTitle(title)
				.setView(scroll)
				.setPositiveButton(R.string.exo_download_description, (d, which) -> {
					// Set before the dialog closes, so the dismiss listener, which also runs after
					// this button, does not release the helper the download now uses.
					started[0] = true;
					start(helper, videoRenderer, videos, audioRenderer, audio, textRenderer, text, chosen);
				})
				.setNegativeButton(R.string.action_cancel, null)
				.create();
		// Runs on the negative button, the back key and a touch outside, and releases the helper
		// in each of these cases.
		choice.setOnDismissListener(d -> {
			if (!started[0]) helper.release();
		});
		choice.show();
		// Never empty here: the early return covers the case with no section, and every section
		// shown adds its first row.
		firstRows.get(0).requestFocus();
	}

	@Override
	public void onPrepareError(DownloadHelper helper, IOException e) {
		if (dialog.isShowing()) dialog.dismiss();
		helper.release();
		Logger.error(e, "Failed to prepare download %s", mediaUrl);
		if (!activity.isFinishing()) Dialogs.showMessage(activity, "Ошибка скачивания!");
	}

	private void start(DownloadHelper helper, int videoRenderer, ArrayList<SelectedTrack> videos, int audioRenderer,
			ArrayList<TrackOption> audio, int textRenderer, ArrayList<TrackOption> text, int[] chosen) {
		// An empty video list passes null. Audio and text pass their whole lists with the chosen
		// indices, so -1 reaches startDownload as "none".
		DownloadTrackUtils.startDownload(activity, helper, mediaUrl, title, quality, poster, series,
				videoRenderer, videos.isEmpty() ? null : videos.get(chosen[0]),
				audioRenderer, audio, chosen[1], textRenderer, text, chosen[2], taskHolder);
	}

	/**
	 * Adds the rows of one choice; a click ticks that row alone and stores its index (minus offset,
	 * so with offset 1 the first row gives -1) in chosen[slot].
	 */
	private static void bind(LinearLayout container, List<CheckedTextView> rows, int[] chosen, int slot, int offset) {
		for (int i = 0; i < rows.size(); i++) {
			CheckedTextView row = rows.get(i);
			// With offset 1, the "none" row gets -1 and row 1 gets text option 0.
			int index = i - offset;
			row.setChecked(index == chosen[slot]);
			row.setOnClickListener(v -> {
				chosen[slot] = index;
				// Compared by identity, so only the clicked row is checked, and the shared array
				// holds the pick until the download starts.
				for (CheckedTextView other : rows) other.setChecked(other == v);
			});
			container.addView(row);
		}
	}

	/** The first renderer of that type with tracks, or -1. */
	private static int rendererOf(MappedTrackInfo mapped, int type) {
		for (int i = 0; i < mapped.getRendererCount(); i++) {
			// Renderers of the type with no track groups are skipped.
			if (mapped.getRendererType(i) == type && mapped.getTrackGroups(i).length > 0) return i;
		}
		return -1;
	}

	private static Format selectedFormat(DownloadHelper helper, int renderer) {
		if (renderer == -1) return null;
		// The format of the helper's first selection for period 0, or null when the renderer is
		// missing or nothing is selected.
		List<ExoTrackSelection> selections = helper.getTrackSelections(0, renderer);
		return selections.isEmpty() ? null : selections.get(0).getSelectedFormat();
	}
}
