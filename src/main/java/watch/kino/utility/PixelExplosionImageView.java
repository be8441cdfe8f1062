package watch.kino.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image that can burst into pixels: while {@link #animating}, the colours in {@link #pixels}
 * (a square grid of GRID x GRID samples of the image, row by row) are drawn as cells that fly
 * outwards from the centre and fade as {@link #progress} goes from 0 to 1.
 */
public class PixelExplosionImageView extends ImageView {
	public static final int GRID = 24;

	public boolean animating;
	public int[] pixels;
	public float progress;

	private final Paint paint = new Paint();

	public PixelExplosionImageView(Context context) {
		super(context);
	}

	public PixelExplosionImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] cells = pixels;
		// Draws the image normally unless animating with at least GRID * GRID (576) colours.
		if (!animating || cells == null || cells.length < GRID * GRID) {
			super.onDraw(canvas);
			return;
		}
		float cellW = getWidth() / (float) GRID;
		float cellH = getHeight() / (float) GRID;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Spread goes from 1 at progress 0 to 2.5 at 1 and scales each cell's offset from the
		// centre. Example: width 240, cx 120: column 0 moves from 0 to 120 - 120 * 2.5 = -180.
		float spread = 1f + 1.5f * progress;
		// 255 at progress 0 and 0 at 1; progress above 1 clamps to 0.
		int alpha = (int) (255 * Math.max(0f, 1f - progress));
		for (int row = 0; row < GRID; row++) {
			for (int col = 0; col < GRID; col++) {
				int color = cells[row * GRID + col];
				// Only positions spread while the cell size stays the same, so gaps open between
				// cells.
				float left = cx + (col * cellW - cx) * spread;
				float top = cy + (row * cellH - cy) * spread;
				paint.setColor(color);
				// setColor also sets alpha, so setAlpha must follow it. The min keeps transparent
				// pixels transparent as the fade runs.
				paint.setAlpha(Math.min(alpha, color >>> 24));
				canvas.drawRect(left, top, left + cellW, top + cellH, paint);
			}
		}
	}
}
