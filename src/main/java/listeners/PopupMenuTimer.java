package listeners;

import android.os.CountDownTimer;
import android.widget.PopupMenu;

/**
 * Closes the speed menu when it has been left open for 5 s.
 */
public final class PopupMenuTimer extends CountDownTimer {
    public final PopupMenu popup;

    public PopupMenuTimer(PopupMenu popup) {
        // The 1 s tick does nothing; only the 5000 ms to onFinish matter.
        super(5000L, 1000L);
        this.popup = popup;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        popup.dismiss();
    }
}
