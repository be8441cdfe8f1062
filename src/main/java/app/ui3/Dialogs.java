/*
 * Builds and shows a themed AlertDialog with a custom grey title bar and one or two buttons,
 * reporting the outcome to a DialogCallback. The positive button confirms. The negative button,
 * added only when its label is non-empty, cancels, and so does cancelling the dialog. showMessage
 * is a one-button shortcut with a fixed title and OK label.
 */
package app.ui3;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.callbacks.SimpleCallback;
import app.ui2.DialogCancelListener;
import watch.kino.R;

public abstract class Dialogs {

    public static void show(Context context, String title, String message, String positiveLabel, String negativeLabel, boolean preferPositive, DialogCallback callback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        // Применение стиля к окну
        builder.setMessage(message);
        // Being cancelable lets the back key close the dialog; that path reaches the callback
        // through the cancel listener below.
        builder.setCancelable(true);

        // Кастомный заголовок
        TextView titleTextView = new TextView(context);
        titleTextView.setText(title);
        // Padding is given in raw pixels, not dp, so the visible spacing changes with screen
        // density.
        titleTextView.setPadding(65, 30, 20, 30);
        titleTextView.setTextSize(16f);
        titleTextView.setBackgroundColor(Color.GRAY);
        titleTextView.setTextColor(Color.WHITE);
        builder.setPositiveButton(positiveLabel, new DialogButtonListener(callback, 0));
        if (!TextUtils.isEmpty(negativeLabel)) {
            builder.setNegativeButton(negativeLabel, new DialogButtonListener(callback, 1));
        }
        builder.setOnCancelListener(new DialogCancelListener(callback, 1));
        AlertDialog dialog = builder.create();
        // The custom title view is set on the created dialog so it is in place before show is
        // called.
        dialog.setCustomTitle(titleTextView);
        // Styling and focus wait for the show listener because the dialog's buttons exist only
        // once it is shown.
        dialog.setOnShowListener(new DialogShowListener(negativeLabel, preferPositive));
        dialog.show();
    }

    public static void showMessage(Context context, String message) {
        // The empty negative label leaves only the OK button, and the positive button then takes
        // focus.
        show(context, "Сообщение", message, "OK", "", false, new SimpleCallback(18));
    }
}
