/*
 * Single-method callback that receives an int position.
 */
package app.callbacks;

public interface IndexCallback {
    void onPosition(int position);
}
