package watch.kino.utility;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose height follows its width by a fixed ratio (height / width), as episode
 * stills need.
 */
public class PixabayImageView extends AppCompatImageView {
	private float aspectRatio = 0f;

	public PixabayImageView(Context context) {
		super(context);
	}

	public PixabayImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PixabayImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** Height as a fraction of the width; 0 measures as a plain image view. */
	public void setAspectRatio(float ratio) {
		// Requests layout only when the ratio changes, avoiding needless layout passes.
		if (ratio != aspectRatio) {
			aspectRatio = ratio;
			requestLayout();
		}
	}

	public float getAspectRatio() {
		return aspectRatio;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Super runs first to fix the width; the height is then replaced and the height spec
		// ignored. Example: width 320 and ratio 0.5625 give a height of 180.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A ratio of 0 or below keeps super's measurement.
		if (aspectRatio > 0f) {
			int width = getMeasuredWidth();
			setMeasuredDimension(width, Math.round(width * aspectRatio));
		}
	}
}
