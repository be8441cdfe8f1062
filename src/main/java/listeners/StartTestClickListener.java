package listeners;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.pool.RequestQueue;
import callbacks.ActivityCallback;
import watch.kino.activity.SpeedtestActivity;

/**
 * Start of the speed test: Start is disabled and Stop armed (it cancels the download) until the
 * test ends. The progress bar and the speed line are made under the status line on the first run.
 */
public final class StartTestClickListener implements View.OnClickListener, ActivityCallback {
	public final SpeedtestActivity activity;
	public final Button start;
	public final Button stop;
	private ProgressBar progressBar;
	private TextView speedText;

	public StartTestClickListener(SpeedtestActivity activity, Button start, Button stop) {
		this.activity = activity;
		this.start = start;
		this.stop = stop;
	}

	@Override
	public void onClick(View v) {
		// The views are built on the first click; later clicks reuse them.
		ensureViews();
		start.setEnabled(false);
		stop.setEnabled(true);
		// Stop is rearmed on every run and reset to a no-op in setLoading, so a click after the
		// test does nothing.
		stop.setOnClickListener(view -> {
			// This cancels everything in the shared queue, not only the test download.
			RequestQueue.getInstance().cancelAll();
			progressBar.setVisibility(View.INVISIBLE);
			setLoading(false);
		});
		stop.requestFocus();
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
		speedText.setText("");
		activity.runSpeedTest(activity.subDomain, progressBar, speedText, this);
	}

	/** The test is over (done, failed or stopped): Start again, Stop idle. */
	@Override
	public void setLoading(boolean loading) {
		// Only the end of a test is handled here; onClick already set the buttons for the start.
		if (loading) return;
		start.setEnabled(true);
		stop.setEnabled(false);
		stop.setOnClickListener(new NoopClickListener());
		start.requestFocus();
	}

	private void ensureViews() {
		if (progressBar != null) return;
		TextView status = activity.findViewById(watch.kino.R.id.status);
		ViewGroup parent = (ViewGroup) status.getParent();
		// The bar goes right below the status line at index, and the speed text at index + 1.
		int index = parent.indexOfChild(status) + 1;
		// 16 dp in pixels, for example 32 at density 2.0.
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		progressBar.setPadding(pad, 0, pad, 0);
		progressBar.setVisibility(View.INVISIBLE);
		parent.addView(progressBar, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		speedText = new TextView(activity);
		speedText.setPadding(pad, pad / 2, pad, pad / 2);
		speedText.setTextSize(22f);
		parent.addView(speedText, index + 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
