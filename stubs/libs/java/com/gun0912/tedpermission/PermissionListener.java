/*
 * Stand-in for the TedPermission library (not served by the registries here): the listener a
 * permission request reports to, once, with the outcome.
 */
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {
	void onPermissionGranted();

	void onPermissionDenied(List<String> deniedPermissions);
}
