/*
 * Keeps one renderer's choice in two fields, disabled and checked, and keeps the rows in step with
 * them. refreshViews reads the selector's parameters into those fields and rebuilds every row.
 * onClick changes only the fields and the check marks. Nothing reaches the player until
 * applySelection writes the fields back as a renderer-disabled flag plus at most one single-track
 * override. trackSelector, rendererIndex and mediaItem must be set first; refreshViews and
 * applySelection do nothing while no mapped track info exists.
 */
package watch.kino.player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.player.track.LanguageTrackSelector;
import watch.kino.model.MediaItem;

/**
 * Body of the player's track dialog for one renderer: optional "off" (subtitles) and "auto"
 * (video) rows and one row per playable track. OK applies the choice to the track selector and,
 * for audio and subtitles, remembers it for the item in "movie_tracks_<id>" ("audio", "cc").
 */
public class TrackSelectionView extends LinearLayout implements View.OnClickListener {
    public LanguageTrackSelector trackSelector;
    public int rendererIndex;
    public SimpleExoPlayer player;
    public MediaItem mediaItem;
    public AlertDialog dialog;

    public boolean showDisableOption;
    public boolean showDefaultOption;
    public boolean allowAdaptiveSelections;

    /**
     * Track rows only, in group then track order; the disable and default rows are kept in their
     * own fields.
     */
    private final List<CheckedTextView> rows = new ArrayList<>();
    private CheckedTextView disableRow;
    private CheckedTextView defaultRow;
    /** Checked track as {group, track}; null for "off" or "auto". */
    private int[] checked;
    /**
     * True when the renderer is switched off; while true, no track row and no default row shows as
     * checked.
     */
    private boolean disabled;

    public TrackSelectionView(Context context) {
        this(context, null);
    }

    public TrackSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Rebuilds at once, so setting this before trackSelector exists leaves the view empty until
     * refreshViews runs again.
     */
    public void setShowDisableOption(boolean show) {
        showDisableOption = show;
        refreshViews();
    }

    public void setShowDefaultOption(boolean show) {
        showDefaultOption = show;
        refreshViews();
    }

    public void setAllowAdaptiveSelections(boolean allow) {
        allowAdaptiveSelections = allow;
    }

    /**
     * Null while no selector is set or it has not mapped any tracks yet; callers treat that as
     * nothing to show or apply.
     */
    private MappingTrackSelector.MappedTrackInfo mappedTrackInfo() {
        return trackSelector == null ? null : trackSelector.getCurrentMappedTrackInfo();
    }

    /**
     * Appends a platform single-choice row to this layout, so rows appear in creation order; the
     * tag is null for the special rows and a {group, track} pair for track rows.
     */
    private CheckedTextView newRow(CharSequence text, Object tag) {
        TypedValue value = new TypedValue();
        int layout = android.R.layout.simple_list_item_single_choice;
        CheckedTextView row = (CheckedTextView) LayoutInflater.from(getContext()).inflate(layout, this, false);
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        if (value.resourceId != 0) {
            row.setBackgroundResource(value.resourceId);
        }
        row.setText(text);
        row.setTag(tag);
        row.setFocusable(true);
        row.setOnClickListener(this);
        addView(row);
        return row;
    }

    /** Rebuilds the rows from the current tracks and the selector's state. */
    public void refreshViews() {
        // Clearing comes before the early return, so a missing selector or an out-of-range
        // renderer index leaves the view empty rather than stale.
        removeAllViews();
        rows.clear();
        disableRow = null;
        defaultRow = null;
        MappingTrackSelector.MappedTrackInfo info = mappedTrackInfo();
        if (info == null || rendererIndex >= info.getRendererCount()) {
            return;
        }
        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
        TrackGroupArray groups = info.getTrackGroups(rendererIndex);
        disabled = parameters.getRendererDisabled(rendererIndex);
        DefaultTrackSelector.SelectionOverride override = parameters.getSelectionOverride(rendererIndex, groups);
        // Only the override's first track is shown as checked, even when the override holds
        // several tracks of the group.
        checked = override != null && override.length > 0 ? new int[] {override.groupIndex, override.tracks[0]} : null;
        // Special rows are added before track rows, so a shown disable row is the first child.
        if (showDisableOption) {
            disableRow = newRow("Выкл.", null);
        }
        if (showDefaultOption) {
            defaultRow = newRow("Авто", null);
        }
        for (int g = 0; g < groups.length; g++) {
            TrackGroup group = groups.get(g);
            for (int t = 0; t < group.length; t++) {
                // Unplayable tracks get no row, so a row's position in rows need not match its
                // track index; the tag keeps the real indices.
                if (info.getTrackSupport(rendererIndex, g, t) != C.FORMAT_HANDLED) {
                    continue;
                }
                Format format = group.getFormat(t);
                if ("application/cea-608".equals(format.sampleMimeType)) {
                    continue;
                }
                rows.add(newRow(describe(format), new int[] {g, t}));
            }
        }
        updateChecks();
    }

    /**
     * Joins label or language, size, channel count and bitrate with commas, each only when known.
     * A label wins over the language, and the undetermined code und is dropped. For example, no
     * label, language en, 1280x720 and bitrate 2,500,000 give the language's name in the default
     * locale, then 1280x720, then 2.5 and the unit text. With no part at all, the result is # plus
     * the format id, or just # when the id is null.
     */
    private static String describe(Format format) {
        List<String> parts = new ArrayList<>();
        if (!TextUtils.isEmpty(format.label)) {
            parts.add(format.label);
        } else if (!TextUtils.isEmpty(format.language) && !"und".equals(format.language)) {
            parts.add(new Locale(format.language).getDisplayLanguage());
        }
        if (format.width > 0 && format.height > 0) {
            parts.add(format.width + "x" + format.height);
        }
        if (format.channelCount > 0) {
            parts.add(format.channelCount + " ch");
        }
        if (format.bitrate > 0) {
            // Locale.ROOT keeps the decimal separator a dot whatever the device locale.
            parts.add(String.format(Locale.ROOT, "%.1f Мбит/с", format.bitrate / 1000000f));
        }
        return parts.isEmpty() ? "#" + (format.id != null ? format.id : "") : TextUtils.join(", ", parts);
    }

    /**
     * Disabled outranks everything: only the disable row may be checked then, so if that row is
     * hidden no row is checked at all.
     */
    private void updateChecks() {
        if (disableRow != null) {
            disableRow.setChecked(disabled);
        }
        if (defaultRow != null) {
            defaultRow.setChecked(!disabled && checked == null);
        }
        for (CheckedTextView row : rows) {
            int[] tag = (int[]) row.getTag();
            row.setChecked(!disabled && checked != null && tag[0] == checked[0] && tag[1] == checked[1]);
        }
    }

    /**
     * Picks the checked disable row, then the checked default row, then the first checked track
     * row, then the first child; with no children nothing gets focus.
     */
    public void focusChecked() {
        View target = disableRow != null && disableRow.isChecked() ? disableRow
                : defaultRow != null && defaultRow.isChecked() ? defaultRow : null;
        for (CheckedTextView row : rows) {
            if (target == null && row.isChecked()) {
                target = row;
            }
        }
        if (target == null && getChildCount() > 0) {
            target = getChildAt(0);
        }
        if (target != null) {
            target.requestFocus();
        }
    }

    /**
     * Special rows are matched by identity before the tag cast because their tags are null.
     * Nothing is applied to the player here.
     */
    @Override
    public void onClick(View view) {
        if (view == disableRow) {
            disabled = true;
            checked = null;
        } else if (view == defaultRow) {
            disabled = false;
            checked = null;
        } else {
            disabled = false;
            checked = (int[]) view.getTag();
        }
        updateChecks();
    }

    /** Applies the checked row to the selector and remembers audio and subtitle choices. */
    public void applySelection() {
        MappingTrackSelector.MappedTrackInfo info = mappedTrackInfo();
        if (info == null || rendererIndex >= info.getRendererCount()) {
            return;
        }
        TrackGroupArray groups = info.getTrackGroups(rendererIndex);
        DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();
        // Choosing off also leaves checked null, so the renderer is disabled and its overrides are
        // cleared together.
        builder.setRendererDisabled(rendererIndex, disabled);
        if (checked != null) {
            builder.setSelectionOverride(rendererIndex, groups,
                    new DefaultTrackSelector.SelectionOverride(checked[0], checked[1]));
        } else {
            // Auto clears every override of this renderer, not only one for these groups.
            builder.clearSelectionOverrides(rendererIndex);
        }
        // Null for off and auto; otherwise the chosen format's id, or an empty string when it has
        // none.
        String stored = null;
        if (checked != null) {
            String id = groups.get(checked[0]).getFormat(checked[1]).id;
            stored = id != null ? id : "";
        }
        int type = info.getRendererType(rendererIndex);
        // Audio stores an empty string for auto. Subtitles store disabled for off, which the
        // selector reads as no text track, and an empty string for auto. Other renderer types are
        // applied but not remembered.
        if (type == C.TRACK_TYPE_AUDIO) {
            trackSelector.preferredAudioId = stored != null ? stored : "";
            remember("audio", trackSelector.preferredAudioId);
        } else if (type == C.TRACK_TYPE_TEXT) {
            trackSelector.preferredTextId = disabled ? "disabled" : stored != null ? stored : "";
            remember("cc", trackSelector.preferredTextId);
        }
        // Preferred ids are set first, so a selection rerun caused by the new parameters already
        // sees them.
        trackSelector.setParameters(builder);
    }

    /**
     * Uses one preferences file per item id and writes in the background with apply; a missing
     * item or id skips the write.
     */
    private void remember(String key, String value) {
        if (mediaItem == null || mediaItem.getId() == null) {
            return;
        }
        SharedPreferences prefs = getContext().getSharedPreferences("movie_tracks_" + mediaItem.getId(), Context.MODE_PRIVATE);
        prefs.edit().putString(key, value).apply();
    }
}
