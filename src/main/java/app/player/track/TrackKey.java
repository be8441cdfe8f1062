package app.player.track;

import android.text.TextUtils;

/**
 * Groups audio formats by channel count, sample rate and MIME type, used to find the largest
 * mutually compatible set.
 */
public final class TrackKey {
    public final int sampleRate;
    public final String mimeType;
    public final int channelCount;

    public TrackKey(int channelCount, int sampleRate, String mimeType) {
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.mimeType = mimeType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || TrackKey.class != o.getClass()) return false;
        TrackKey trackKey = (TrackKey) o;
        if (this.channelCount != trackKey.channelCount || this.sampleRate != trackKey.sampleRate) return false;
        // Null-tolerant mimeType comparison, matching the null handling in hashCode.
        return TextUtils.equals(this.mimeType, trackKey.mimeType);
    }

    @Override
    public int hashCode() {
        int result = this.channelCount;
        result = result * 31 + this.sampleRate;
        return result * 31 + (this.mimeType != null ? this.mimeType.hashCode() : 0);
    }
}
