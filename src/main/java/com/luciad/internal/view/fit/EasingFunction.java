package com.luciad.internal.view.fit;

/**
 * Easing functions take a value between 0 and 1 and return a value between 0 and 1
 */
public interface EasingFunction {
    /**
     * None of the implementations clamp their input, so values outside 0..1 are extrapolated.
     */
    public double ease(double time);
}
