package listeners;

import android.view.KeyEvent;
import android.view.View;

import watch.kino.R;
import watch.kino.activity.InfoActivity;

/**
 * D-pad keys on InfoActivity's views, selected by {@code kind}:
 * <ul>
 *   <li>0, 3 — director and cast rows: CENTER/ENTER runs the row's click (the name spans can't
 *       take D-pad clicks themselves).</li>
 *   <li>1 — episodes and trailer buttons: UP goes to the back view.</li>
 *   <li>2 — play button: UP goes to the back view, LEFT stays on the button.</li>
 * </ul>
 */
public final class KeyHandler implements View.OnKeyListener {
    public final InfoActivity activity;
    public final int kind;

    public KeyHandler(InfoActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key-up events are never consumed.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        switch (kind) {
            case 0:
            case 3:
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Whether performClick handled the click decides if the key is consumed.
                    return v.performClick();
                }
                return false;
            case 2:
                // Consuming LEFT keeps the focus on the play button.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) return true;
                // fall through: UP as for the other buttons
            default:
                // Reached by kind 1, kind 2 after its LEFT check, and any other kind.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    View back = activity.findViewById(R.id.back);
                    // A hidden or missing back view leaves UP to the default focus search.
                    if (back != null && back.getVisibility() == View.VISIBLE) return back.requestFocus();
                }
                return false;
        }
    }
}
