/*
 * Replaces DefaultTrackSelector's text and audio choices with preferences matched by format id.
 * For text, a track whose id equals preferredTextId wins; otherwise a forced track labelled "RUS"
 * wins; otherwise the highest-scoring track within the constraints is taken. The value "disabled"
 * selects nothing. For audio, a track whose id equals preferredAudioId wins over the best-scoring
 * track, and when adaptation is allowed the choice becomes the largest compatible set of tracks in
 * that group, found with TrackKey and isCompatibleWithKey. preferredTextId is dereferenced during
 * text selection, so it must be set before selection runs.
 */
package app.player.track;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

import android.text.TextUtils;
import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

import java.util.HashSet;

public final class LanguageTrackSelector extends DefaultTrackSelector {

    public String preferredAudioId;
    public String preferredTextId;

    public static final int[] EMPTY_TRACKS = new int[0];

    public LanguageTrackSelector(DefaultTrackSelector.Parameters parameters,
                                 ExoTrackSelection.Factory trackSelectionFactory) {
        super(parameters, trackSelectionFactory);
    }

    @Override
    public final Pair<ExoTrackSelection.Definition, DefaultTrackSelector.TextTrackScore> selectTextTrack(TrackGroupArray trackGroups, int[][] support, DefaultTrackSelector.Parameters p, String selectedAudioLanguage) {
        int bestGroup = -1;
        int bestTrack = -1;
        DefaultTrackSelector.TextTrackScore best = null;
        int fallbackGroup = -1;
        int fallbackTrack = -1;
        DefaultTrackSelector.TextTrackScore fallback = null;

        for (int g = 0; g < trackGroups.length; g++) {
            TrackGroup group = trackGroups.get(g);
            int[] groupSupport = support[g];
            for (int t = 0; t < group.length; t++) {
                // Unsupported tracks are skipped in both passes, so a preferred id on an
                // unsupported track is ignored.
                if (!isSupported(groupSupport[t], p.exceedRendererCapabilitiesIfNecessary)) {
                    continue;
                }
                Format f = group.getFormat(t);
                String label = f.label;
                // forced tracks whose label starts with "RUS"
                boolean forcedRussian = ((~p.disabledTextTrackSelectionFlags & f.selectionFlags & C.SELECTION_FLAG_FORCED) != 0
                        || (label != null && label.toUpperCase().contains("FORCED") && !preferredTextId.equals("disabled")))
                        && label != null && label.startsWith("RUS");
                boolean preferred = f.id != null && f.id.equals(preferredTextId) && !preferredTextId.equals("disabled");
                DefaultTrackSelector.TextTrackScore candidate = new DefaultTrackSelector.TextTrackScore(f, p, groupSupport[t], selectedAudioLanguage);
                if (!preferredTextId.equals("disabled") && (preferred || forcedRussian)) {
                    // A preferred match always replaces the current pick, so the last preferred
                    // track wins. A forced track is taken only while nothing is picked, so it
                    // gives way to any later preferred track.
                    if (preferred || bestGroup == -1) {
                        best = candidate;
                        bestGroup = g;
                        bestTrack = t;
                    }
                } else if (!preferredTextId.equals("disabled") && candidate.isWithinConstraints && (fallback == null || candidate.compareTo(fallback) > 0)) {
                    fallback = candidate;
                    fallbackGroup = g;
                    fallbackTrack = t;
                }
            }
        }

        if (bestGroup == -1) {
            bestGroup = fallbackGroup;
            bestTrack = fallbackTrack;
            best = fallback;
        }
        // With no preferred or forced match, the best track within the constraints is taken, unless
        // subtitles were turned off; with neither, the result is null.
        TrackGroup group = bestGroup != -1 ? trackGroups.get(bestGroup) : null;
        if (group == null) {
            return null;
        }
        return Pair.create(new ExoTrackSelection.Definition(group, bestTrack), best);
    }

    @Override
    public final Pair<ExoTrackSelection.Definition, DefaultTrackSelector.AudioTrackScore> selectAudioTrack(TrackGroupArray trackGroups, int[][] support, int mixedMimeTypeAdaptationSupports, DefaultTrackSelector.Parameters p, boolean allowAdaptive) {
        int preferredGroup = -1;
        int preferredTrack = -1;
        int bestGroup = -1;
        int bestTrack = -1;
        DefaultTrackSelector.AudioTrackScore best = null;
        int preferredNumber = -1;

        for (int g = 0; g < trackGroups.length; g++) {
            TrackGroup group = trackGroups.get(g);
            int[] groupSupport = support[g];
            for (int t = 0; t < group.length; t++) {
                if (!isSupported(groupSupport[t], p.exceedRendererCapabilitiesIfNecessary)) {
                    continue;
                }
                Format f = group.getFormat(t);
                DefaultTrackSelector.AudioTrackScore candidate = new DefaultTrackSelector.AudioTrackScore(f, p, groupSupport[t]);
                // Tracks outside the constraints still count when
                // exceedAudioConstraintsIfNecessary is set.
                if (candidate.isWithinConstraints || p.exceedAudioConstraintsIfNecessary) {
                    String id = f.id;
                    if (!TextUtils.isEmpty(id) && id.equals(preferredAudioId)) {
                        // number before ':' once "audio" is removed; the highest wins
                        int number = idNumber(id);
                        // Every match has the same id and so the same number, so the first match
                        // is kept. An id whose number is negative never passes this test.
                        if (number > preferredNumber) {
                            preferredNumber = number;
                            preferredGroup = g;
                            preferredTrack = t;
                        }
                    }
                    // The best-scoring track is tracked separately and is returned as the score
                    // even when a preferred track is chosen.
                    if (best == null || candidate.compareTo(best) > 0) {
                        bestGroup = g;
                        bestTrack = t;
                        best = candidate;
                    }
                }
            }
        }

        if (preferredGroup == -1) {
            preferredGroup = bestGroup;
            preferredTrack = bestTrack;
        }
        if (preferredGroup == -1) {
            return null;
        }
        TrackGroup group = trackGroups.get(preferredGroup);
        ExoTrackSelection.Definition adaptive = null;
        // An adaptive set is built only when no highest or lowest bitrate is forced and the caller
        // allows adaptation.
        if (!p.forceHighestSupportedBitrate && !p.forceLowestBitrate && allowAdaptive) {
            int[] groupSupport = support[preferredGroup];
            Format[] formats = new Format[group.length];
            for (int t = 0; t < formats.length; t++) formats[t] = group.getFormat(t);
            int length = group.length;
            int maxBitrate = p.maxAudioBitrate;
            boolean anyMimeType = p.allowAudioMixedMimeTypeAdaptiveness;
            boolean anySampleRate = p.allowAudioMixedSampleRateAdaptiveness;
            boolean anyChannelCount = p.allowAudioMixedChannelCountAdaptiveness;
            HashSet<TrackKey> seen = new HashSet<>();
            TrackKey bestKey = null;
            int bestCount = 0;
            // Each distinct channel count, sample rate and MIME type in the group is tried as a
            // key, and the key matching the most tracks is kept. On a tie the earlier key stays.
            // For example, three stereo 48 kHz AAC tracks plus one 6-channel track give that
            // stereo key a count of 3 when mixing is not allowed.
            for (int t = 0; t < length; t++) {
                Format f = formats[t];
                TrackKey key = new TrackKey(f.channelCount, f.sampleRate, f.sampleMimeType);
                if (seen.add(key)) {
                    int count = 0;
                    for (int k = 0; k < length; k++) {
                        if (isCompatibleWithKey(formats[k], groupSupport[k], key, maxBitrate,
                                anyMimeType, anySampleRate, anyChannelCount)) {
                            count++;
                        }
                    }
                    if (count > bestCount) {
                        bestKey = key;
                        bestCount = count;
                    }
                }
            }
            int[] tracks;
            // A set needs at least two tracks; otherwise the single preferred or best track is
            // used.
            if (bestCount > 1) {
                tracks = new int[bestCount];
                int n = 0;
                for (int k = 0; k < length; k++) {
                    if (isCompatibleWithKey(formats[k], groupSupport[k], bestKey, maxBitrate,
                            anyMimeType, anySampleRate, anyChannelCount)) {
                        tracks[n] = k;
                        n++;
                    }
                }
            } else {
                tracks = EMPTY_TRACKS;
            }
            if (tracks.length > 0) {
                adaptive = new ExoTrackSelection.Definition(group, tracks);
            }
        }
        // An adaptive set replaces the single pick and is not required to contain it.
        ExoTrackSelection.Definition definition = adaptive == null ? new ExoTrackSelection.Definition(group, preferredTrack) : adaptive;
        return Pair.create(definition, best);
    }

    public static boolean isCompatibleWithKey(Format format, int formatSupport, TrackKey key, int maxBitrate,
                                              boolean anyMimeType, boolean anySampleRate, boolean anyChannelCount) {
        // Capabilities may not be exceeded here, whatever the parameters say.
        if (isSupported(formatSupport, false)) {
            int bitrate = format.bitrate;
            if (bitrate == Format.NO_VALUE || bitrate <= maxBitrate) {
                // Unless mixing is allowed, a channel count, sample rate or MIME type that is
                // unknown never matches. So a format lacking one of these does not match the key
                // built from itself.
                if (anyChannelCount || (format.channelCount != Format.NO_VALUE && format.channelCount == key.channelCount)) {
                    if (anyMimeType || ((format.sampleMimeType != null && TextUtils.equals(format.sampleMimeType, key.mimeType)))) {
                        return anySampleRate || ((format.sampleRate != Format.NO_VALUE && format.sampleRate == key.sampleRate));
                    }
                    return false;
                }
                return false;
            }
        }
        return false;
    }

    /** The number before ':' once "audio" is removed ("audio2:..." gives 2); 0 when there is none. */
    static int idNumber(String id) {
        // Every "audio" is removed, not just a prefix, and the head is trimmed before parsing. For
        // example, "audio 3:x" gives 3, "audio-1:x" gives -1, and a non-numeric head gives 0.
        String head = id.split(":")[0].replace("audio", "");
        try {
            return head.isEmpty() ? 0 : Integer.parseInt(head.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
