package app.callbacks;

import app.ui3.DialogCallback;

/**
 * A dialog callback with nothing to do afterwards (kind 18: the single-button message box).
 */
public final class SimpleCallback implements DialogCallback {
	public final int kind;

	public SimpleCallback(int kind) {
		this.kind = kind;
	}

	/**
	 * Both answers only close the box; kind is stored but not read here.
	 */
	@Override
	public void onConfirm() {
	}

	@Override
	public void onCancel() {
	}
}
