/*
 * Sets load-error handling for the player: at least 5 retries for every track type, a fixed 5000
 * ms delay between retries, and exclusion times chosen by error. HTTP 400 and 502 responses
 * exclude for 60000 ms when the URI contains "-v", and otherwise return C.TIME_UNSET, which the
 * library reads as no exclusion. Every other error excludes for 60000 ms. Each call logs the
 * exception.
 */
package app.player.track;

import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.HttpDataSource.InvalidResponseCodeException;

import java.io.IOException;

import watch.kino.api.NoConnectivityException;

import logging.Logger;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

public final class LoadErrorPolicy extends DefaultLoadErrorHandlingPolicy {

    @Override
    public int getMinimumLoadableRetryCount(int trackType) {
        // The same minimum applies whatever the track type.
        return 5;
    }

    @Override
    public long getRetryDelayMsFor(LoadErrorInfo loadErrorInfo) {
        IOException e = loadErrorInfo.exception;
        Logger.debug("getRetryDelayMsFor");
        Logger.error(e);
        // Every path returns 5000 ms. An invalid response code only adds an extra debug line.
        int backoff = 5000;
        if (e instanceof NoConnectivityException) backoff = 5000;
        else if (e instanceof InvalidResponseCodeException) {
            InvalidResponseCodeException ee = (InvalidResponseCodeException) e;
            if (ee.dataSpec != null && !TextUtils.isEmpty(ee.dataSpec.uri.toString())
                    && (ee.dataSpec.uri.toString().contains("index-v") || ee.dataSpec.uri.toString().contains("-v"))) {
            }
            Logger.debug("getRetryDelayMsFor wrong code");
        }
        return backoff;
    }

    @Override
    public long getBlacklistDurationMsFor(LoadErrorInfo loadErrorInfo) {
        IOException e = loadErrorInfo.exception;
        Logger.debug("getBlacklistDurationMsFor");
        Logger.error(e);
        boolean isHlsVariantSegment = false;

        if (e instanceof InvalidResponseCodeException) {
            InvalidResponseCodeException responseException = (InvalidResponseCodeException) e;
            // A URI containing "index-v" also contains "-v", so the "-v" test alone decides the
            // 60000 ms case.
            if (responseException.responseCode == 400) {
                DataSpec dataSpec = responseException.dataSpec;
                if (dataSpec != null && !TextUtils.isEmpty(dataSpec.uri.toString())) {
                    if (dataSpec.uri.toString().contains("index-v") || dataSpec.uri.toString().contains("-v")) {
                        isHlsVariantSegment = true;
                    }
                }
                Logger.debug("getBlacklistDurationMsFor error 400");
                // unset duration otherwise
                return isHlsVariantSegment ? 60000 : C.TIME_UNSET;
            }
        }

        if (e instanceof InvalidResponseCodeException) {
            InvalidResponseCodeException responseException = (InvalidResponseCodeException) e;
            // Handled the same way as 400: 60000 ms for a URI containing "-v", unset otherwise.
            if (responseException.responseCode == 502) {
                DataSpec dataSpec = responseException.dataSpec;
                if (dataSpec != null && !TextUtils.isEmpty(dataSpec.uri.toString())) {
                    if (dataSpec.uri.toString().contains("index-v") || dataSpec.uri.toString().contains("-v")) {
                        isHlsVariantSegment = true;
                    }
                }
                Logger.debug("getBlacklistDurationMsFor error 502");
                return isHlsVariantSegment ? 60000 : C.TIME_UNSET;
            }
        }

        // Any other status code, and any error that is not an HTTP response error, excludes for
        // 60000 ms.
        return 60000;
    }
}
