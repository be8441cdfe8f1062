package com.google.android.gms.internal.measurement;

import android.app.Activity;

import app.ui3.DialogCallback;
import callbacks.ResultCallback;

/**
 * Buttons of the download-folder dialog (kind 27): either button, or cancelling, means the user
 * has read where downloads go, so the download flow goes on.
 */
public final class j1_2 implements DialogCallback {
	public final int kind;
	public final ResultCallback callback;
	public final Activity activity;

	public j1_2(int kind, ResultCallback callback, Activity activity) {
		this.kind = kind;
		this.callback = callback;
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		if (callback != null) callback.onResult(true);
	}

	@Override
	public void onCancel() {
		if (callback != null) callback.onResult(true);
	}
}
