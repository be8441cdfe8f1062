/*
 * Declares a self-linked chain: each provider returns another provider of the same type.
 */
package app.coroutines;

public interface CallerFrameProvider {
	public CallerFrameProvider getCallerFrame();
}
