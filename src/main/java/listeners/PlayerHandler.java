/*
 * Runs on the looper it is given. For message 4 it hides the zoom-mode message view; any other
 * message code passes without effect.
 */
package listeners;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import watch.kino.R;
import watch.kino.activity.PlayerActivity;

/**
 * The player screen's main-thread handler (kind 0); message 4 hides the zoom-mode message.
 */
public final class PlayerHandler extends Handler {
    public final PlayerActivity activity;
    public final int kind;

    public PlayerHandler(PlayerActivity activity, Looper looper, int kind) {
        super(looper);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 4) {
            View zoomMessage = activity.findViewById(R.id.zoom_message);
            // The view is looked up on each message, and the hide is skipped when the layout has
            // no zoom_message view.
            if (zoomMessage != null) {
                zoomMessage.setVisibility(View.GONE);
            }
        }
    }
}
