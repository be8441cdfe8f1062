package runnables;

import watch.kino.App;

/**
 * A task posted to the app's handler, by kind. Kind 6 follows a trusted clock; nothing needs
 * redoing then, since the trust manager reads the clock offset at each check.
 */
public final class AppRunnable implements Runnable {
	public final App app;
	public final int kind;

	public AppRunnable(App app, int kind) {
		this.app = app;
		this.kind = kind;
	}

	/**
	 * This does nothing for every kind; see the class note for kind 6.
	 */
	@Override
	public void run() {
	}
}
