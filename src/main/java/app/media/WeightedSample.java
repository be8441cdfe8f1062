package app.media;

/**
 * A sample with an assigned weight, its value is used to calculate the percentile
 */
public final class WeightedSample {
	/**
	 * Insertion order of the sample
	 */
	public int sequence;
	/**
	 * Weight of this sample
	 */
	public int weight;
	/**
	 * Value of this sample
	 */
	public float value;
}
