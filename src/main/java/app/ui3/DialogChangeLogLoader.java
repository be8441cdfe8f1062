package app.ui3;

import A4.W;

import P4.O_2;
import P4.c_2;
import P4.f_2;

import dialog.ButtonCallback;

import host.ActivityHolder;

import log.Logger;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public final class DialogChangeLogLoader implements f_2 {

    public final ActivityHolder holder;

    public DialogChangeLogLoader(ActivityHolder holder) {
        this.holder = holder;
    }

    @Override
    public void m(c_2 call, Throwable t) {
        Logger.log(t.getLocalizedMessage());
    }

    @Override
    public void t(c_2 call, O_2 response) {
        if (response.a.c()) {
            String message = "Не могу получить лог изменений!";
            if (response.b != null) {
                try {
                    byte[] respArray = ((W) response.b).a();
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
            float y = ((Activity) holder.activity).getResources().getDisplayMetrics().density;
            if (!((Activity) holder.activity).isFinishing()) {
                dialog.show();
            }
        }
    }
}
