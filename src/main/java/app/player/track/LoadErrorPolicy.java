package app.player.track;

import android.text.TextUtils;

import com.google.android.exoplayer2.upstream.HttpDataSource.InvalidResponseCodeException;

import java.io.IOException;

import watch.kino.api.NoConnectivityException;

import T4.Logger;

import V0.j_2;

/**
 * Load error handling: 5 minimum retries for every track type, a fixed retry delay, and exclusion
 * durations that depend on the HTTP status.
 */
public final class LoadErrorPolicy extends P0.a_2 {

    @Override
    public int b(int trackType) {
        return 5;
    }

    @Override
    public long d(int trackType, IOException e) {
        Logger.debug("getRetryDelayMsFor");
        Logger.error(e);
        // Every error type gets the same 5000 ms delay; the branches below only log.
        int backoff = 5000;
        if (e instanceof NoConnectivityException) backoff = 5000;
        else if (e instanceof InvalidResponseCodeException) {
            InvalidResponseCodeException ee = (InvalidResponseCodeException) e;
            if (ee.q != null && !TextUtils.isEmpty(ee.q.h)
                    && (ee.q.h.contains("index-v") || ee.q.h.contains("-v"))) {
            }
            Logger.debug("getRetryDelayMsFor wrong code");
        }
        return backoff;
    }

    /**
     * Exclusion duration: for 400 and 502, 60000 ms when the failed URI contains "-v" (which also
     * covers "index-v"), otherwise the constant that means the duration is unset; every other
     * error gives 60000 ms.
     */
    @Override
    public long a(IOException e) {
        Logger.debug("getBlacklistDurationMsFor");
        Logger.error(e);
        boolean isHlsVariantSegment = false;

        if (e instanceof InvalidResponseCodeException) {
            InvalidResponseCodeException responseException = (InvalidResponseCodeException) e;
            if (responseException.r == 400) {
                j_2 dataSpec = responseException.q;
                if (dataSpec != null && !TextUtils.isEmpty(dataSpec.h)) {
                    if (dataSpec.h.contains("index-v") || dataSpec.h.contains("-v")) {
                        isHlsVariantSegment = true;
                    }
                }
                Logger.debug("getBlacklistDurationMsFor error 400");
                // unset duration otherwise
                return isHlsVariantSegment ? 60000 : -9223372036854775807L;
            }
        }

        if (e instanceof InvalidResponseCodeException) {
            InvalidResponseCodeException responseException = (InvalidResponseCodeException) e;
            if (responseException.r == 502) {
                j_2 dataSpec = responseException.q;
                if (dataSpec != null && !TextUtils.isEmpty(dataSpec.h)) {
                    if (dataSpec.h.contains("index-v") || dataSpec.h.contains("-v")) {
                        isHlsVariantSegment = true;
                    }
                }
                Logger.debug("getBlacklistDurationMsFor error 502");
                return isHlsVariantSegment ? 60000 : -9223372036854775807L;
            }
        }

        return 60000;
    }
}
