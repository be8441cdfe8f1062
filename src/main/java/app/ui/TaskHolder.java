package app.ui;

import android.app.Activity;
import android.app.ProgressDialog;

import java.io.IOException;

import com.wang.avi.AVLoadingIndicatorView;

import app.ui3.AppUtils;
import app.ui3.Dialogs;
import callbacks.ActivityCallback;
import callbacks.ResultCallback;
import errors.ErrorRunnable;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Callback of a background request, picked by kind.
 * Kind 18, the update download (activity, ResultCallback, ProgressDialog): a good answer is
 * streamed to the APK file by AppUtils.downloadApk on OkHttp's thread; a failure or a bad status
 * closes the dialog, shows the error and tells the callback.
 * Kind 19, adding an item to a bookmark folder or taking it out (spinner, ActivityCallback,
 * activity): the spinner goes and the screen is told the change is done, or the user is told it
 * failed.
 * Kind 11, the speed-test download (ProgressBar, ActivityCallback, app.pool.DownloadRequest): when it
 * ends the bar goes, the screen is told, the request lets go of its listeners and the test file is
 * deleted; a failure is also shown.
 */
@SuppressWarnings("rawtypes")
public final class TaskHolder implements Callback, retrofit2.Callback,
		com.androidnetworking.interfaces.DownloadListener {
	/**
	 * The meaning of primary, secondary and tertiary depends on kind, as listed above; a kind not
	 * handled by a method leaves that call without effect.
	 */
	public final Object primary;
	public final Object secondary;
	public final Object tertiary;
	public final int kind;

	public TaskHolder(Object primary, Object secondary, Object tertiary, int kind) {
		this.primary = primary;
		this.secondary = secondary;
		this.tertiary = tertiary;
		this.kind = kind;
	}

	@Override
	public void onFailure(Call call, IOException e) {
		// OkHttp calls this off the main thread, so the dialog and error work is posted with
		// runOnUiThread.
		if (kind == 18) {
			Activity activity = (Activity) primary;
			activity.runOnUiThread(new ErrorRunnable((ProgressDialog) tertiary, activity, (ResultCallback) secondary, e, 1));
		}
	}

	@Override
	public void onResponse(Call call, Response response) {
		if (kind == 18) {
			Activity activity = (Activity) primary;
			ResponseBody body = response.body();
			// isSuccessful means a status from 200 to 299. On success the body is handed to
			// downloadApk and is not closed here.
			if (response.isSuccessful() && body != null) {
				AppUtils.downloadApk(activity, (ResultCallback) secondary, (ProgressDialog) tertiary, body);
			} else {
				// The response is closed so its connection is released; the error reads, for
				// example, "HTTP 404".
				response.close();
				activity.runOnUiThread(new ErrorRunnable((ProgressDialog) tertiary, activity, (ResultCallback) secondary,
						new IOException("HTTP " + response.code()), 1));
			}
		}
	}

	@Override
	public void onResponse(retrofit2.Call call, retrofit2.Response response) {
		// Retrofit delivers this on the Android main thread, so views are touched directly.
		if (kind == 19) {
			((AVLoadingIndicatorView) primary).smoothToHide();
			if (response.isSuccessful()) {
				// secondary may be null, in which case nobody is told.
				if (secondary != null) ((ActivityCallback) secondary).setLoading(false);
			} else {
				showError("HTTP " + response.code());
			}
		}
	}

	@Override
	public void onFailure(retrofit2.Call call, Throwable t) {
		if (kind == 19) {
			((AVLoadingIndicatorView) primary).smoothToHide();
			// A null message is shown as the text "null".
			showError(String.valueOf(t.getLocalizedMessage()));
		}
	}

	private void showError(String message) {
		Activity activity = (Activity) tertiary;
		// Nothing is shown once the activity is finishing, since a dialog on it could not be
		// attached.
		if (!activity.isFinishing()) Dialogs.showMessage(activity, message);
	}

	@Override
	public void onDownloadComplete() {
		if (kind == 11) {
			logging.Logger.log("onDownloadComplete()");
			endDownload();
		}
	}

	@Override
	public void onError(com.androidnetworking.error.ANError error) {
		if (kind == 11) {
			logging.Logger.error(error, "speed test");
			android.widget.ProgressBar bar = (android.widget.ProgressBar) primary;
			// The error code is shown when it is non-zero, otherwise the message.
			android.widget.Toast.makeText(bar.getContext(), "Ошибка: " + (error.getErrorCode() != 0
					? String.valueOf(error.getErrorCode()) : String.valueOf(error.getMessage())), android.widget.Toast.LENGTH_LONG).show();
			endDownload();
		}
	}

	/**
	 * Runs for both success and failure.
	 */
	private void endDownload() {
		((android.view.View) primary).setVisibility(android.view.View.INVISIBLE);
		((ActivityCallback) secondary).setLoading(false);
		app.pool.DownloadRequest request = (app.pool.DownloadRequest) tertiary;
		// The request lets go of its listeners, so it no longer refers to the screen.
		request.progressListener = null;
		request.downloadListener = null;
		request.analyticsListener = null;
		// The test file is deleted whether or not the download finished; the result of delete is
		// ignored.
		new java.io.File(request.dirPath, request.fileName).delete();
	}

	/** Kind 20 (DownloadHelper, activity, item): the chosen tracks went to the download service. */
	public void startDownload() {
		// Only kind 20 shows the toast.
		if (kind == 20) {
			Activity activity = (Activity) secondary;
			android.widget.Toast.makeText(activity, watch.kino.R.string.exo_download_downloading,
					android.widget.Toast.LENGTH_SHORT).show();
		}
	}
}
