package app.ui3;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.callbacks.AnimatedValueListener;

/**
 * Custom glint Drawable.
 * <p>
 * - Uses a repeating ValueAnimator (0..6000 over 6 seconds) while running.
 * - Draws a stroked rounded-rect outline over the View's bounds with a rotating sweep gradient.
 * - Supports startAnimation()/stopAnimation().
 */
public final class FocusGlintDrawable extends Drawable {

    public static final int[] SWEEP_COLORS = {};

    /**
     * There are five evenly spaced stops, and SweepGradient needs as many colours as positions.
     */
    public static final float[] SWEEP_POSITIONS = {0f, 0.25f, 0.5f, 0.75f, 1f};

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final View view;
    public ValueAnimator animator;
    /**
     * draw times the glint by this value, and stopAnimation resets it to 0.
     */
    public long elapsedMs = 0L;

    public final float strokeWidth;
    public final float radius; // corner radius; if negative, half of the smaller side of the bounds

    public final Matrix matrix = new Matrix();

    public FocusGlintDrawable(View view,  float radiusPx, float strokeWidthPx) {
        this.view = view;
        radius = radiusPx;
        strokeWidth = strokeWidthPx;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Start the animation (idempotent).
     */
    public void startAnimation() {
        if (animator != null && animator.isRunning()) return;
        // The value runs 0..6000 over the 6000 ms duration, one unit per millisecond, and restarts
        // every cycle. A running animator is kept, so repeated calls add no second listener.
        animator = ValueAnimator.ofFloat(0f, 6000f);
        animator.setDuration(6000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new AnimatedValueListener(this, 2));
        animator.start();
    }

    /**
     * Stop the animation.
     */
    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Resetting to 0 and invalidating the view and its parent clears a glint drawn in the last
        // frame.
        elapsedMs = 0;
        invalidateSelf();
        if (view != null) {
            view.invalidate();
            if (view.getParent() instanceof View) {
                ((View) view.getParent()).invalidate();
            }
        }
    }

    /**
     * Draw the glint onto the provided canvas. Called by the Drawable framework.
     * <p>
     * Nothing is drawn until the elapsed time reaches 5000 ms; during the following second the
     * gradient makes one rotation while fading in and out. The outline is a stroked rounded rect
     * inset by half the stroke width.
     */
    @Override
    public void draw(Canvas canvas) {
        if (view == null) return;
        int vw = view.getWidth();
        int vh = view.getHeight();
        if (vw <= 0 || vh <= 0) return;

        Rect bounds = getBounds();
        // Bounds follow the view's size, so the outline fits even if setBounds was never called or
        // the view was resized.
        if (bounds.width() != vw || bounds.height() != vh) {
            setBounds(0, 0, vw, vh);
            bounds = getBounds();
        }
        long elapsed = elapsedMs;
        if (elapsed < 5000) return;
        // ms covers 0..1000 in the last second of each cycle; for example, ms 500 gives fraction
        // 0.5 and 180 degrees.
        long ms = elapsed - 5000L;
        float fraction = Math.max(0f, Math.min(1f, ms / 1000f)); // 0..1
        float rotateDegrees = 360f * fraction;
        int minFade = 120;
        int minFadeOut = 880;
        int alpha;
        // The glint fades in over the first 120 ms and out over the last 120 ms. Both ms 60 and ms
        // 940 give alpha 127.
        if (ms < minFade) {
            alpha = (int) (ms / (float) minFade * 255f);
        } else if (ms > minFadeOut) {
            alpha = (int) ((1000L - ms) / (float) (1000L - minFadeOut) * 255f);
        } else alpha = 255;
        // Past 1000 ms the alpha would be negative, so the clamp and the check below skip that
        // frame.
        alpha = Math.max(0, Math.min(255, alpha));
        if (alpha <= 0) return;

        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        // A sweep gradient needs one colour per position; the glint colours are blank, so no
        // glint is drawn.
        if (SWEEP_COLORS.length != SWEEP_POSITIONS.length) return;
        Shader shader = new SweepGradient(cx, cy, SWEEP_COLORS, SWEEP_POSITIONS);
        matrix.setRotate(rotateDegrees, cx, cy);
        shader.setLocalMatrix(matrix);
        Paint paint = this.paint;
        paint.setShader(shader);
        paint.setAlpha(alpha);
        // A stroke is centred on its path, so insetting by half its width keeps the whole stroke
        // inside the bounds.
        float halfStroke = strokeWidth / 2f;
        float left = bounds.left + halfStroke;
        float top = bounds.top + halfStroke;
        float right = bounds.right - halfStroke;
        float bottom = bounds.bottom - halfStroke;
        RectF rect = new RectF(left, top, right, bottom);
        float rx;
        // A negative radius gives fully round ends: half the shorter side of the inset rect.
        if (radius < 0) rx = Math.min(rect.width(), rect.height()) / 2f;
        else rx = radius;
        float ry = rx;
        canvas.drawRoundRect(rect, rx, ry, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
