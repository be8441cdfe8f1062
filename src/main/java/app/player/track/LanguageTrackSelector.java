package app.player.track;

import D0.V_2;
import D0.W;

import S0.n_2;
import S0.o_2;

import android.text.TextUtils;
import android.util.Pair;

import d0.w_2;

import java.util.HashSet;

public final class LanguageTrackSelector extends S0.k_2 {

    public String preferredAudioId;
    public String preferredTextId;

    public static final int[] EMPTY_TRACKS = new int[0];

    public LanguageTrackSelector(S0.g parameters,
                                 o_2 trackSelectionFactory) {
        super(parameters, trackSelectionFactory);
    }

    @Override
    public final Pair j(W trackGroups, int[][] support, S0.g p, String selectedAudioLanguage) {
        int bestGroup = -1;
        int bestTrack = -1;
        S0.j_2 best = null;
        int fallbackTrack = -1;
        S0.j_2 fallback = null;

        for (int g = 0; g < trackGroups.q; g++) {
            V_2 group = trackGroups.r[g];
            int[] groupSupport = support[g];
            for (int t = 0; t < group.q; t++) {
                if (!S0.k_2.e(groupSupport[t], p.N)) {
                    continue;
                }
                w_2 f = group.r[t];
                String label = f.r;
                // forced tracks whose label starts with "RUS"
                boolean forcedRussian = ((~p.u & f.s & 2) != 0
                        || (label != null && label.toUpperCase().contains("FORCED") && !preferredTextId.equals("disabled")))
                        && label != null && label.startsWith("RUS");
                boolean preferred = f.q != null && f.q.equals(preferredTextId) && !preferredTextId.equals("disabled");
                S0.j_2 candidate = new S0.j_2(f, p, groupSupport[t], selectedAudioLanguage);
                if (!preferredTextId.equals("disabled") && (preferred || forcedRussian)) {
                    // A preferred match always replaces; a forced match only fills an empty slot,
                    // so the first forced track is kept.
                    if (preferred || bestGroup == -1) {
                        best = candidate;
                        bestGroup = g;
                        bestTrack = t;
                    }
                } else if (candidate.q && (fallback == null || candidate.a(fallback) > 0)) {
                    fallback = candidate;
                    fallbackTrack = t;
                }
            }
        }

        if (bestGroup == -1) {
            bestTrack = fallbackTrack;
            best = fallback;
        }
        // Only bestGroup decides the result, and it is set only on a preferred or forced match, so
        // the fallback candidate alone yields null.
        V_2 group = bestGroup != -1 ? trackGroups.r[bestGroup] : null;
        if (group == null) {
            return null;
        }
        return Pair.create(new n_2(group, bestTrack), best);
    }

    @Override
    public final Pair i(W trackGroups, int[][] support, S0.g p, boolean allowAdaptive) {
        int preferredGroup = -1;
        int preferredTrack = -1;
        int bestGroup = -1;
        int bestTrack = -1;
        S0.f_2 best = null;
        int preferredNumber = 0;

        for (int g = 0; g < trackGroups.q; g++) {
            V_2 group = trackGroups.r[g];
            int[] groupSupport = support[g];
            for (int t = 0; t < group.q; t++) {
                if (!S0.k_2.e(groupSupport[t], p.N)) {
                    continue;
                }
                w_2 f = group.r[t];
                S0.f_2 candidate = new S0.f_2(f, p, groupSupport[t]);
                if (candidate.q || p.H) {
                    String id = f.q;
                    if (!TextUtils.isEmpty(id) && id.equals(preferredAudioId)) {
                        // number before ':' once "audio" is removed; the highest wins
                        int number = Integer.parseInt(id.split(":")[0].replace("audio", ""));
                        if (number > preferredNumber) {
                            preferredNumber = number;
                            preferredGroup = g;
                            preferredTrack = t;
                        }
                    }
                    if (best == null || candidate.a(best) > 0) {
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
        V_2 group = trackGroups.r[preferredGroup];
        n_2 adaptive = null;
        // Counts, for each distinct key, how many tracks in the group are compatible with it; the
        // key with the most matches wins and ties keep the earlier one.
        if (!p.M && !p.L && allowAdaptive) {
            int[] groupSupport = support[preferredGroup];
            w_2[] formats = group.r;
            int length = group.q;
            int maxBitrate = p.G;
            boolean anyLanguage = p.I;
            boolean anySampleRate = p.J;
            boolean anyChannelCount = p.K;
            HashSet<TrackKey> seen = new HashSet<>();
            TrackKey bestKey = null;
            int bestCount = 0;
            for (int t = 0; t < length; t++) {
                w_2 f = formats[t];
                TrackKey key = new TrackKey(f.L, f.M, f.y);
                if (seen.add(key)) {
                    int count = 0;
                    for (int k = 0; k < length; k++) {
                        if (isCompatibleWithKey(formats[k], groupSupport[k], key, maxBitrate,
                                anyLanguage, anySampleRate, anyChannelCount)) {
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
            // Adaptation needs at least two tracks; otherwise the single preferred track is used.
            if (bestCount > 1) {
                tracks = new int[bestCount];
                int n = 0;
                for (int k = 0; k < length; k++) {
                    if (isCompatibleWithKey(formats[k], groupSupport[k], bestKey, maxBitrate,
                            anyLanguage, anySampleRate, anyChannelCount)) {
                        tracks[n] = k;
                        n++;
                    }
                }
            } else {
                tracks = EMPTY_TRACKS;
            }
            if (tracks.length > 0) {
                adaptive = new n_2(group, tracks);
            }
        }
        n_2 definition = adaptive == null ? new n_2(group, preferredTrack) : adaptive;
        return Pair.create(definition, best);
    }

    public static boolean isCompatibleWithKey(w_2 format, int formatSupport, TrackKey key, int maxBitrate,
                                              boolean anyLanguage, boolean anySampleRate, boolean anyChannelCount) {
        // Every constraint applies unless its "any" flag is set; a bitrate of -1 means unknown and
        // always passes the limit, while -1 channel count or sample rate never matches.
        if (S0.k_2.e(formatSupport, false)) {
            int bitrate = format.u;
            if (bitrate == -1 || bitrate <= maxBitrate) {
                if (anyChannelCount || (format.L != -1 && format.L == key.channelCount)) {
                    if (anyLanguage || ((format.y != null && TextUtils.equals(format.y, key.language)))) {
                        return anySampleRate || ((format.M != -1 && format.M == key.sampleRate));
                    }
                    return false;
                }
                return false;
            }
        }
        return false;
    }
}
