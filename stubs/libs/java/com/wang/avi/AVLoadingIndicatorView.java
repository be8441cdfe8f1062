/*
 * Stand-in for the AVLoadingIndicatorView library (not served by the registries here): a loading
 * indicator view that draws three pulsing dots while visible and fades in and out with
 * smoothToShow()/smoothToHide(). The indicator name is kept; every name draws the same dots.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

public class AVLoadingIndicatorView extends View {
	private static final long PERIOD_MS = 750;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String indicatorName = "BallPulseIndicator";

	public AVLoadingIndicatorView(Context context) {
		this(context, null);
	}

	public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
	}

	public void setIndicator(String indicatorName) {
		// Any non-empty name is kept; the library loads that indicator class and ignores unknown
		// names.
		if (indicatorName != null && !indicatorName.isEmpty()) this.indicatorName = indicatorName;
		invalidate();
	}

	public String getIndicatorName() {
		return indicatorName;
	}

	public void setIndicatorColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void show() {
		// This stub shows at once; the library delays showing by 500 ms.
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	public void smoothToShow() {
		startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
		setVisibility(VISIBLE);
	}

	public void smoothToHide() {
		startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
		setVisibility(GONE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) return;
		float gap = 4f;
		float radius = Math.min((w - 2 * gap) / 6f, h / 2f);
		float cy = getPaddingTop() + h / 2f;
		float start = getPaddingLeft() + (w - 6 * radius - 2 * gap) / 2f + radius;
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < 3; i++) {
			// Each dot shrinks and grows once a period, a third of a period after the one before.
			float phase = ((now + i * PERIOD_MS / 3) % PERIOD_MS) / (float) PERIOD_MS;
			float scale = 0.4f + 0.6f * Math.abs(1f - 2f * phase);
			canvas.drawCircle(start + i * (2 * radius + gap), cy, radius * scale, paint);
		}
		if (getVisibility() == VISIBLE) postInvalidateOnAnimation();
	}
}
