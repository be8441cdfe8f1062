package app.pool;

/**
 * The network pools, made once (the default-kind role of PoolTask, on its own until PoolTask's
 * other roles are in).
 */
public final class NetworkCore {
	private static volatile NetworkCore instance;

	public final ExecutorPools target = new ExecutorPools();

	private NetworkCore() {
	}

	public static NetworkCore getInstance() {
		if (instance == null) {
			synchronized (NetworkCore.class) {
				if (instance == null) instance = new NetworkCore();
			}
		}
		return instance;
	}
}
