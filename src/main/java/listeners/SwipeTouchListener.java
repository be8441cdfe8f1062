/*
 * Turns drags on the player view into brightness, volume or seek changes. Every event first goes
 * to the gesture detector. The first move past touchSlop fixes the mode for the rest of the
 * gesture: a mostly vertical drag picks brightness or volume by the half of screenWidth it started
 * in, and a horizontal one picks seek. Each later move recomputes the value from the total offset
 * since DOWN rather than adding steps. Seeking only updates pendingIndex and pendingTime while
 * dragging and calls seekTo on UP.
 */
package listeners;

import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import watch.kino.R;
import watch.kino.activity.PlayerActivity;

/**
 * Swipes on the video (unless "swipe_off" is set): up and down on the left half change the
 * brightness, on the right half the volume; left and right seek, up to 90 s across the screen,
 * when the finger is lifted. Taps go to the gesture detector (controller, double-tap seek).
 */
public final class SwipeTouchListener implements View.OnTouchListener {
    private static final int NONE = 0;
    private static final int BRIGHTNESS = 1;
    private static final int VOLUME = 2;
    private static final int SEEK = 3;
    /**
     * A drag across the full view width shifts the position by this much. For example, half the
     * width moves 45 s.
     */
    private static final long SEEK_RANGE_MS = 90_000L;

    public final PlayerActivity activity;
    public final android.view.GestureDetector detector;
    public final int touchSlop;

    private int mode = NONE;
    private float startX;
    private float startY;
    private long startPosition;

    public SwipeTouchListener(PlayerActivity activity, android.view.GestureDetector detector, int touchSlop) {
        this.activity = activity;
        this.detector = detector;
        this.touchSlop = touchSlop;
    }

    /** Shows {@code text} in the screen's message box for half a second. */
    public static void showMessage(PlayerActivity activity, String text) {
        View box = activity.findViewById(R.id.zoom_message);
        TextView label = activity.findViewById(R.id.zoom_message_text);
        if (box == null || label == null) return;
        label.setText(" " + text + " ");
        box.setVisibility(View.VISIBLE);
        // Removing the pending message 4 first restarts the 500 ms delay. During quick updates the
        // box stays up until 500 ms after the last one.
        activity.uiHandler.removeMessages(4);
        activity.uiHandler.sendEmptyMessageDelayed(4, 500);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        detector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                startX = event.getX();
                startY = event.getY();
                // A negative gestureValue means the starting brightness or volume has not yet been
                // captured for this gesture.
                activity.gestureValue = -1f;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - startX;
                float dy = event.getY() - startY;
                if (mode == NONE) {
                    // The direction is decided once. With a slop of 16, dx 5 and dy 30 give
                    // brightness or volume, while dx 30 and dy 5 give seek. Seek also needs a
                    // player.
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                        mode = startX < activity.screenWidth / 2f ? BRIGHTNESS : VOLUME;
                    } else if (Math.abs(dx) > touchSlop && activity.player != null) {
                        mode = SEEK;
                        // The start position and window are captured once, so every later move
                        // computes an absolute target from them.
                        startPosition = activity.player.getCurrentPosition();
                        activity.pendingIndex = activity.player.getCurrentWindowIndex();
                    }
                }
                // The size is clamped to at least 1 so the fractions below never divide by zero
                // before layout.
                int height = Math.max(1, view.getHeight());
                int width = Math.max(1, view.getWidth());
                if (mode == BRIGHTNESS) {
                    // The value is negated because screen y grows downward, so an upward drag
                    // gives a positive fraction.
                    changeBrightness(-dy / height);
                } else if (mode == VOLUME) {
                    changeVolume(-dy / height);
                } else if (mode == SEEK) {
                    changePosition(dx / width);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mode == SEEK && activity.player != null) {
                    // UP then falls through to the CANCEL reset. A cancelled seek drag never calls
                    // seekTo.
                    activity.player.seekTo(activity.pendingIndex, activity.pendingTime);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (mode != NONE) {
                    // lastGestureTime is updated only when a swipe mode was active, so plain taps
                    // leave it alone.
                    activity.lastGestureTime = System.currentTimeMillis();
                }
                mode = NONE;
                break;
            default:
                break;
        }
        return true;
    }

    private void changeBrightness(float fraction) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The base is captured on the first move of a gesture. A negative screenBrightness,
        // meaning no window override, starts from 0.5.
        if (activity.gestureValue < 0f) {
            // The brightness from before the swipe comes back when the screen is left.
            if (activity.savedBrightness == -1f) {
                activity.savedBrightness = params.screenBrightness;
            }
            activity.gestureValue = params.screenBrightness >= 0f ? params.screenBrightness : 0.5f;
        }
        // The value is clamped to 0.01..1. For example, a base of 0.5 and a drag up a third of the
        // height give about 0.83, shown as 83%.
        float value = Math.max(0.01f, Math.min(1f, activity.gestureValue + fraction));
        activity.brightnessTarget = value;
        params.screenBrightness = value;
        activity.getWindow().setAttributes(params);
        showMessage(activity, "\u042f\u0440\u043a\u043e\u0441\u0442\u044c " + Math.round(value * 100) + "%");
    }

    private void changeVolume(float fraction) {
        AudioManager audio = activity.audioManager;
        if (audio == null || activity.maxVolume <= 0f) return;
        if (activity.gestureValue < 0f) {
            activity.gestureValue = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        // For example, maxVolume 15, a base of 6 and a drag up half the height give 6 + 7.5 =
        // 13.5, which rounds to 14. The message then shows 14 * 100 / 15 ≈ 93%.
        int volume = Math.round(Math.max(0f, Math.min(activity.maxVolume,
                activity.gestureValue + fraction * activity.maxVolume)));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        showMessage(activity, "\u0413\u0440\u043e\u043c\u043a\u043e\u0441\u0442\u044c " + Math.round(volume * 100 / activity.maxVolume) + "%");
    }

    private void changePosition(float fraction) {
        // For example, a start of 60000 ms and a drag of a third of the width to the left give
        // 60000 − 30000 = 30000. The result is capped at the duration when it is known and floored
        // at 0.
        long position = startPosition + (long) (fraction * SEEK_RANGE_MS);
        long duration = activity.player.getDuration();
        if (duration > 0) position = Math.min(position, duration);
        activity.pendingTime = Math.max(0L, position);
        // The shift is taken after clamping, so the message shows the jump that will actually
        // happen, with its sign chosen from the shift.
        long shift = activity.pendingTime - startPosition;
        showMessage(activity, (shift >= 0 ? "+" : "\u2212") + PlayerActivity.formatTime(Math.abs(shift))
                + " (" + PlayerActivity.formatTime(activity.pendingTime) + ")");
    }
}
