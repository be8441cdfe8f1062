/*
 * Exponentially weighted moving average: each sample's weight sets how far the estimate moves
 * toward it.
 */
package app.player.track;

public final class EwmaBandwidthEstimator {

  public final double decayFactor;
  public double totalWeight;

  public double bitrateEstimate;


  public EwmaBandwidthEstimator(int halfLifeSeconds) {
    if (halfLifeSeconds != 0) {
      decayFactor = Math.exp(Math.log(0.5) / halfLifeSeconds);
    } else {
      decayFactor = 0;
    }
    bitrateEstimate = 0;
    totalWeight = 0;
  }


  public synchronized void reset() {
    bitrateEstimate = 0;
    totalWeight = 0;
  }


  public synchronized void addSample(double weight, double value) {
    if (weight <= 0) {
      return;
    }
    // With a half-life of 9, a sample of weight 9 gives oldWeight 0.5, which moves the estimate
    // halfway to the value. A half-life of 0 makes the estimate equal the latest value.
    double oldWeight = Math.pow(decayFactor, weight);
    bitrateEstimate = oldWeight * bitrateEstimate + (1 - oldWeight) * value;
    totalWeight += weight;
  }
}
