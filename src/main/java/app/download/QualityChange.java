package app.download;

/** One change of the measured connection quality (codes 1..5: POOR..UNKNOWN) and bandwidth in kbit/s, for its monitor. */
public final class QualityChange {
    public final Object monitor;
    public final int quality;
    public final int bandwidth;

    /**
     * No range check: quality and bandwidth are stored as given.
     */
    public QualityChange(Object monitor, int quality, int bandwidth) {
        this.monitor = monitor;
        this.quality = quality;
        this.bandwidth = bandwidth;
    }
}
