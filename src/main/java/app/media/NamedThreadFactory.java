package app.media;

import java.util.concurrent.ThreadFactory;

/**
 * A {@link ThreadFactory} that creates threads with a specific name.
 */
public final class NamedThreadFactory implements ThreadFactory {

	public final String threadName;

	public NamedThreadFactory(String threadName) {
		this.threadName = threadName;
	}

	@Override
	public Thread newThread(Runnable runnable) {
		return new Thread(runnable, threadName);
	}
}
