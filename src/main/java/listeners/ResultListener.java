package listeners;

import android.view.View;

import callbacks.ActivityCallback;
import watch.kino.activity.InfoActivity;

/** After the details were reloaded on the return from the trailer, the focus goes back to it. */
public final class ResultListener implements ActivityCallback {
    public final InfoActivity activity;
    public final int kind;

    public ResultListener(InfoActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void setLoading(boolean loading) {
        // Only the end of loading moves the focus, and only while the trailer button exists and is
        // visible.
        if (loading || activity.trailerButton == null) return;
        if (activity.trailerButton.getVisibility() == View.VISIBLE) activity.trailerButton.requestFocus();
    }
}
