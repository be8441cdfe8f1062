package app.net;

import logging.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback of a fire-and-forget request (kind 18: the watched mark sent on a playlist advance):
 * the answer is not used, a failure is only logged.
 */
public final class SilentCallback<T> implements Callback<T> {
    public final int kind;

    public SilentCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Only non-2xx answers are logged. The body of a successful answer is ignored.
        if (!response.isSuccessful()) {
            Logger.debug("request %s answered %s", call.request().url(), response.code());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // A transport failure is logged at error level and is not retried.
        Logger.error(t);
    }
}
