// Stand-in for play-services-cloud-messaging (not served by Maven Central): its request failure.
package com.google.android.gms.cloudmessaging;

/** A failed messenger request: its message and cause. */
public final class zzq extends Exception {
    public zzq(String message, Throwable cause) {
        super(message, cause);
    }
}
