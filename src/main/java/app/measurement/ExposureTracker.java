package app.measurement;

/** Tracks how long the current exposure lasted: setStartTime marks its start (elapsed realtime). */
public final class ExposureTracker {
    /**
     * This stays 0 until setStartTime() is called.
     */
    public long startTime;

    public void setStartTime(long time) {
        this.startTime = time;
    }
}
