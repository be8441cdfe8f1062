/*
 * Checks the half-life weighting of EwmaBandwidthEstimator on exact numbers.
 */
package app.player.track;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EwmaBandwidthEstimatorTest {

	@Test
	public void aSampleAsLongAsTheHalfLifeMovesTheEstimateHalfway() {
		EwmaBandwidthEstimator estimator = new EwmaBandwidthEstimator(9);
		// Starting from 0, a 9-unit sample of 1000 with half-life 9 has weight one half, giving
		// 500.
		estimator.addSample(9, 1000);
		assertEquals(500, estimator.bitrateEstimate, 1e-6);
		// A zero-length sample carries no weight, whatever its rate.
		estimator.addSample(0, 1_000_000);
		assertEquals(500, estimator.bitrateEstimate, 1e-6);
	}

	@Test
	public void withNoHalfLifeEachSampleReplacesTheEstimate() {
		EwmaBandwidthEstimator estimator = new EwmaBandwidthEstimator(0);
		estimator.addSample(1, 700);
		estimator.addSample(1, 300);
		assertEquals(300, estimator.bitrateEstimate, 1e-6);
	}
}
