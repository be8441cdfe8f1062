package app.ui3;

import callbacks.ResultCallback;

/**
 * The update check run on start-up needs no follow-up: its outcome is ignored.
 */
public final class UpdateCheckCallback implements ResultCallback {
    @Override
    public void onResult(boolean success) {
    }
}
