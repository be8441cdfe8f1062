/*
 * A ResultListener whose onResult ignores both the message and the success flag.
 */
package app.ui3;

import app.results.ResultListener;

public final class NoOpCallback implements ResultListener {
    @Override
    public final void onResult(String message, boolean isSuccess) {
    }
}
