package installer;

import android.app.Activity;
import android.app.ProgressDialog;

import java.io.File;

import app.ui3.AppUtils;

/**
 * Run on the UI thread when the update APK is saved (kind 10): closes the progress dialog and
 * hands the file to the system installer.
 */
public final class InstallRunnable implements Runnable {
	public final ProgressDialog dialog;
	public final Activity activity;
	public final File apk;
	public final int kind;

	public InstallRunnable(ProgressDialog dialog, Activity activity, File apk, int kind) {
		this.dialog = dialog;
		this.activity = activity;
		this.apk = apk;
		this.kind = kind;
	}

	@Override
	public void run() {
		// The dialog is closed even when the activity is finishing, so it is not left on a closing
		// window.
		if (dialog.isShowing()) dialog.dismiss();
		// No installer is started from a screen that is closing.
		if (activity.isFinishing()) return;
		AppUtils.installApk(activity, apk);
	}
}
