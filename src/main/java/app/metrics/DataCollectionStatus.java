package app.metrics;

import app.enums.NumberedEnum;

/** Which collectors are on for the session events, and the share of sessions that are sampled. */
public final class DataCollectionStatus {
    public final NumberedEnum performance;
    public final NumberedEnum crashlytics;
    public final double sessionSamplingRate;

    public DataCollectionStatus(NumberedEnum performance, NumberedEnum crashlytics, double sessionSamplingRate) {
        this.performance = performance;
        this.crashlytics = crashlytics;
        // Stored as given. Nothing checks that the rate lies between 0 and 1.
        this.sessionSamplingRate = sessionSamplingRate;
    }
}
