/*
 * Stand-in for the TedPermission library (not served by the registries here): the invisible
 * activity that asks the system for the permissions in its "permissions" extra and reports the
 * outcome to the listener on top of permissionListenerStack, then finishes. It needs an
 * <activity> entry in the app manifest.
 */
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class TedPermissionActivity extends Activity {
	public static final int REQ_CODE_PERMISSION_REQUEST = 10;

	public static Deque<PermissionListener> permissionListenerStack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] permissions = getIntent().getStringArrayExtra("permissions");
		List<String> needed = new ArrayList<>();
		if (permissions != null) {
			for (String permission : permissions) {
				if (!isGranted(permission)) needed.add(permission);
			}
		}
		if (needed.isEmpty() || Build.VERSION.SDK_INT < 23) {
			report(needed);
		} else {
			requestPermissions(needed.toArray(new String[0]), REQ_CODE_PERMISSION_REQUEST);
		}
	}

	private boolean isGranted(String permission) {
		return Build.VERSION.SDK_INT < 23 || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		List<String> denied = new ArrayList<>();
		for (int i = 0; i < permissions.length; i++) {
			if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
		}
		report(denied);
	}

	private void report(List<String> denied) {
		PermissionListener listener = permissionListenerStack == null ? null : permissionListenerStack.poll();
		if (listener != null) {
			if (denied.isEmpty()) listener.onPermissionGranted();
			else listener.onPermissionDenied(denied);
		}
		finish();
		overridePendingTransition(0, 0);
	}
}
