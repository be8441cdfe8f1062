package http;

import java.util.Comparator;

import app.media.WeightedSample;

/**
 * Orders weighted samples: kind 5 by insertion order, kind 6 by value (both ascending).
 */
public final class SampleComparator implements Comparator<WeightedSample> {
    public final int kind;

    public SampleComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(WeightedSample first, WeightedSample second) {
        // Any kind other than 5 compares by value, not only kind 6.
        if (kind == 5) {
            return Integer.compare(first.sequence, second.sequence);
        }
        // Float.compare puts NaN after every number and -0.0 before 0.0.
        return Float.compare(first.value, second.value);
    }
}
