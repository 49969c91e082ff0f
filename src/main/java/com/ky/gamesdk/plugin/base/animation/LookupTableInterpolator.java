package com.ky.gamesdk.plugin.base.animation;

import android.view.animation.Interpolator;

/**
 * An Interpolator that uses a lookup table of values to interpolate between.
 */
abstract class LookupTableInterpolator implements Interpolator {
    private final float[] mValues;
    private final float mStepSize;

    /**
     * Constructs an interpolator using the given array of values. The time between each value is
     * expected to be equal.
     */
    protected LookupTableInterpolator(float[] values) {
        mValues = values;
        // The table needs at least two values. With five values the step is 0.25.
        mStepSize = 1f / (values.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        // Inputs outside 0 to 1 are pinned to the ends, not taken from the table.
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0f) {
            return 0f;
        }

        // Clamping to length - 2 keeps position + 1 inside the array.
        int position = Math.min((int) (input * (mValues.length - 1)), mValues.length - 2);

        float quantized = position * mStepSize;
        float difference = input - quantized;
        float weight = difference / mStepSize;

        // For example, with five values an input of 0.6 gives position 2 and weight 0.4.
        return mValues[position] + weight * (mValues[position + 1] - mValues[position]);
    }
}
