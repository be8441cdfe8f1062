/*
 * A BaseFlagHolder built from AppComponents whose isActive check always returns false.
 */
package app.measurement;

public final class NeverEnabledTask extends BaseFlagHolder {

  public NeverEnabledTask(AppComponents appComponents) {
    super(appComponents);
  }

  @Override
  public boolean isActive() {
    return false;
  }
}
