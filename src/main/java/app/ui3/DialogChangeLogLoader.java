/*
 * Retrofit callback that shows a downloaded change log in an AlertDialog over the holder's
 * activity. A failed call only logs the error message, and a non-successful HTTP response shows
 * nothing.
 */
package app.ui3;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import listeners.ButtonCallback;

import holders.ActivityHolder;

import logging.Logger;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public final class DialogChangeLogLoader implements Callback<ResponseBody> {

    public final ActivityHolder holder;

    public DialogChangeLogLoader(ActivityHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Logger.log(t.getLocalizedMessage());
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            String message = "Не могу получить лог изменений!";
            // A missing or unreadable body leaves the fallback message in place; the bytes are
            // decoded with the platform's default charset.
            if (response.body() != null) {
                try {
                    byte[] respArray = response.body().bytes();
                    message = new String(respArray);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            TextView resp = new TextView((Activity) holder.activity);
            resp.setText(message);
            String title = "Cписок изменений";
            AlertDialog.Builder dialog = new AlertDialog.Builder((Activity) holder.activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("", new ButtonCallback(1));
            dialog.create();
            // The dialog is shown only while the activity is not finishing, because the activity's
            // window is being torn down then.
            if (!((Activity) holder.activity).isFinishing()) {
                dialog.show();
            }
        }
    }
}
