package app.media;

import java.util.ArrayList;
import java.util.Collections;

import http.SampleComparator;

/**
 * Provides the median value (50th percentile) of a weighted sequence of samples.
 * <p>
 * Note this implementation removes the oldest samples once the maximum total weight is exceeded.
 */
public final class WeightedPercentile {

	/**
	 * Value of {@link #sortedBy} if {@link #samples} is sorted on order by {@link WeightedSample#value} ascending
	 */
	private static final int SORTED_BY_VALUE = 0;
	/**
	 * Value of {@link #sortedBy} if {@link #samples} is sorted on order by {@link WeightedSample#sequence} ascending
	 */
	private static final int SORTED_BY_INDEX = 1;

	/**
	 * Comparator to sort samples by {@link WeightedSample#sequence}
	 */
	public static final SampleComparator INDEX_ORDER = new SampleComparator(5);
	/**
	 * Comparator to sort samples by {@link WeightedSample#value}
	 */
	public static final SampleComparator VALUE_ORDER = new SampleComparator(6);

	/**
	 * Maximum number of samples that are reused
	 */
	private static final int MAX_POOL_SIZE = 5;

	/**
	 * Maximum total weight a collection of samples can have
	 */
	public final int maxWeight;
	/**
	 * Samples recycler
	 */
	public final WeightedSample[] pool;
	/**
	 * Samples with their weight
	 */
	public final ArrayList<WeightedSample> samples;

	/**
	 * Number of elements reused in {@link #pool}
	 */
	public int poolSize;
	/**
	 * Sum of the weight of all the samples added to this implementation
	 */
	public int totalWeight;
	/**
	 * Sequence value given to the next sample added
	 */
	public int nextSequence;
	/**
	 * Current sorting state of {@link #samples}, if one of {@link #SORTED_BY_INDEX} or {@link #SORTED_BY_VALUE}
	 */
	public int sortedBy;

	public WeightedPercentile(int maxWeight) {
		this.maxWeight = maxWeight;
		pool = new WeightedSample[MAX_POOL_SIZE];
		samples = new ArrayList<>();
		sortedBy = -1;
	}

	/**
	 * Add a new sample to be used in the percentile calculation
	 *
	 * @param value  Sample value
	 * @param weight Sample weight
	 */
	public void add(float value, int weight) {
		if (sortedBy != SORTED_BY_INDEX) {
			// To add new samples samples must be sorted by index, if current state is sorted by value reset it
			Collections.sort(samples, INDEX_ORDER);
			sortedBy = SORTED_BY_INDEX;
		}
		WeightedSample sample;
		if (poolSize > 0) {
			sample = pool[--poolSize];
		} else {
			sample = new WeightedSample();
		}
		sample.sequence = nextSequence++;
		sample.weight = weight;
		sample.value = value;
		samples.add(sample);
		totalWeight += weight;
		while (totalWeight > maxWeight) {
			// There are more samples than the maximum accepted weight, trim them
			int excessWeight = totalWeight - maxWeight;
			sample = samples.get(0);
			weight = sample.weight;
			if (weight <= excessWeight) {
				totalWeight -= weight;
				// no need to subtract "weight" from excessWeight, it's no longer used
				samples.remove(0);
				if (poolSize < MAX_POOL_SIZE) {
					// has room to accept another sample for reuse
					pool[poolSize++] = sample;
				}
			} else {
				sample.weight -= excessWeight;
				totalWeight -= excessWeight;
				break;
			}
		}
	}

	/**
	 * Returns the calculated median of the samples added so far
	 *
	 * @return median value, or NaN if there are no samples
	 */
	public float median() {
		if (sortedBy != SORTED_BY_VALUE) {
			// To query the median sort by value the collection
			Collections.sort(samples, VALUE_ORDER);
			sortedBy = SORTED_BY_VALUE;
		}
		float halfWeight = totalWeight * 0.5f;
		int weightSoFar = 0;
		int count = samples.size();
		for (int i = 0; i < count; i++) {
			WeightedSample sample = samples.get(i);
			weightSoFar += sample.weight;
			if (weightSoFar >= halfWeight) {
				return sample.value;
			}
		}
		return samples.isEmpty() ? Float.NaN : samples.get(samples.size() - 1).value;
	}
}
