package com.luciad.format.s57;

/**
 * View onto features that answer their length
 */
public interface MeasuredFeature extends FeatureView {

    /**
     * The length of a feature.
     *
     * @return The length.
     */
    double getLength();
}
