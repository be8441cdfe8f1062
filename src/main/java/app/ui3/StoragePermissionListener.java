package app.ui3;

import android.app.Activity;

import com.gun0912.tedpermission.PermissionListener;

import java.util.List;

import callbacks.ResultCallback;

/**
 * Outcome of the storage permission request: when granted, the download-folder dialog is shown;
 * when denied, the flow ends and the callback is told.
 */
public final class StoragePermissionListener implements PermissionListener {
    public final Activity activity;
    public final String downloadDirectory;
    public final ResultCallback callback;

    public StoragePermissionListener(Activity activity, String downloadDirectory, ResultCallback callback) {
        this.activity = activity;
        this.downloadDirectory = downloadDirectory;
        this.callback = callback;
    }

    @Override
    public void onPermissionGranted() {
        // On a grant the callback is not called here; it goes on to the dialog, which reports the
        // result.
        AppUtils.showStoragePermissionDialog(activity, downloadDirectory, callback);
    }

    @Override
    public void onPermissionDenied(List<String> deniedPermissions) {
        // false ends the download flow. With a null callback nobody is told.
        if (callback != null) callback.onResult(false);
    }
}
