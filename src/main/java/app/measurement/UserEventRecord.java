/*
 * Holds an app id, origin, creation time, trusted flag and time-to-live, plus a mutable active
 * flag that both constructors set to false.
 */
package app.measurement;

public final class UserEventRecord {

  public final String appId;

  public final String origin;

  public final long creationTime;

  public final long timeToLive;

  public final boolean trusted;

  public boolean active;

  public UserEventRecord(final String appId, final String origin, final long creationTime) {
    // The short form sets trusted to false and timeToLive to 0.
    this(appId, origin, creationTime, false, 0);
  }

  public UserEventRecord(final String appId, final String origin, final long creationTime, final boolean trusted, final long timeToLive) {
    this.appId = appId;
    this.origin = origin;
    this.creationTime = creationTime;
    this.active = false;
    this.trusted = trusted;
    this.timeToLive = timeToLive;
  }
}
