package listeners;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import watch.kino.activity.LaunchActivity;

/**
 * End of the splash logo's zoom-in: the logo settles back to its resting scale, then the launch
 * screen moves on to the next screen.
 */
public final class LaunchAnimationEndAction implements Runnable {
	public final LaunchActivity activity;
	public final ImageView imageView;
	public final float baseScale;

	public LaunchAnimationEndAction(LaunchActivity activity, ImageView imageView, float baseScale) {
		this.activity = activity;
		this.imageView = imageView;
		this.baseScale = baseScale;
	}

	@Override
	public void run() {
		final LaunchActivity launchActivity = activity;
		// The logo settles over 200 ms, and the next screen starts only in this animation's end
		// action.
		imageView.animate()
				.scaleX(baseScale).scaleY(baseScale)
				.setDuration(200)
				.setInterpolator(new AccelerateDecelerateInterpolator())
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						launchActivity.launchNextScreen();
					}
				})
				.start();
	}
}
