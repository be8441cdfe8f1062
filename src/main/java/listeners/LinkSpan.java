/*
 * Makes a span of text clickable so that a click starts another screen; the kind fixed at
 * construction decides both what target holds and which screen starts.
 */
package listeners;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import logging.Logger;
import app.ui3.Dialogs;
import watch.kino.activity.CommentsActivity;
import watch.kino.activity.InfoActivity;
import watch.kino.activity.SearchActivity;
import watch.kino.model.MediaItem;

/**
 * Clickable span for InfoActivity texts, selected by {@code kind}:
 * <ul>
 *   <li>0 — opens SearchActivity for the clicked director name.</li>
 *   <li>1 — opens SearchActivity for the clicked actor name.</li>
 *   <li>others — open CommentsActivity for the item of the attached
 *       {@link DetailsCallback}.</li>
 * </ul>
 */
public final class LinkSpan extends ClickableSpan {
    public final int kind;
    /**
     * Holds an InfoActivity for kinds 0 and 1, or a DetailsCallback in its activity form for any
     * other kind. A wrong type fails with ClassCastException when the span is clicked.
     */
    public final Object target;

    public LinkSpan(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View widget) {
        switch (kind) {
            case 0: {
                // The clicked name is the text this span covers, found from the span's own start
                // and end in the TextView's Spanned text, so each name needs its own span
                // instance.
                Spanned s = (Spanned) ((TextView) widget).getText();
                int start = s.getSpanStart(this);
                int end = s.getSpanEnd(this);
                String name = s.subSequence(start, end).toString();
                Log.d("InfoActivity", "Director:" + name);
                InfoActivity activity = (InfoActivity) target;
                // The name is passed as the "director" extra here; kind 1 passes it as "actor".
                activity.startActivity(new Intent(activity, SearchActivity.class).putExtra("director", name));
                return;
            }
            case 1: {
                Spanned s = (Spanned) ((TextView) widget).getText();
                int start = s.getSpanStart(this);
                int end = s.getSpanEnd(this);
                String name = s.subSequence(start, end).toString();
                Log.d("InfoActivity", "Actor:" + name);
                InfoActivity activity = (InfoActivity) target;
                activity.startActivity(new Intent(activity, SearchActivity.class).putExtra("actor", name));
                return;
            }
            default: {
                final DetailsCallback callback = (DetailsCallback) target;
                // The activity, the item id and the startActivity call all come from the
                // callback's fields. Any exception along the way, including a failed cast, is
                // shown as a dialog and logged.
                try {
                    Intent intent = new Intent((InfoActivity) callback.target, CommentsActivity.class);
                    intent.putExtra("id", ((MediaItem) callback.item).getId());
                    ((InfoActivity) callback.target).startActivity(intent);
                } catch (Exception ex) {
                    Dialogs.showMessage((InfoActivity) callback.target, "Ошибка показа комментариев!");
                    Logger.error(ex.getLocalizedMessage());
                }
            }
        }
    }
}
