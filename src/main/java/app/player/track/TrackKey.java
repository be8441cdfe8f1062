package app.player.track;

import android.text.TextUtils;

/**
 * Groups audio formats by channel count, sample rate and language, used to find the largest
 * mutually compatible set.
 */
public final class TrackKey {
    public final int sampleRate;
    public final String language;
    public final int channelCount;

    public TrackKey(int channelCount, int sampleRate, String language) {
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.language = language;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || TrackKey.class != o.getClass()) return false;
        TrackKey trackKey = (TrackKey) o;
        if (this.channelCount != trackKey.channelCount || this.sampleRate != trackKey.sampleRate) return false;
        // Null-tolerant language comparison, matching the null handling in hashCode.
        return TextUtils.equals(this.language, trackKey.language);
    }

    @Override
    public int hashCode() {
        int result = this.channelCount;
        result = result * 31 + this.sampleRate;
        return result * 31 + (this.language != null ? this.language.hashCode() : 0);
    }
}
