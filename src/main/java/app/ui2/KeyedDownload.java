package app.ui2;

import com.google.android.exoplayer2.offline.Download;

/** A download paired with a string key. */
public final class KeyedDownload {
    public final Download download;

    public final String key;

    /**
     * Neither value is checked for null.
     */
    public KeyedDownload(String key, Download download) {
        this.key = key;
        this.download = download;
    }
}
