package effects;

/**
 * What to do once an effect animation (the pixel explosion) has finished.
 */
public interface EndAction extends Runnable {
}
