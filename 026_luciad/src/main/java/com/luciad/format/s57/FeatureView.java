package com.luciad.format.s57;

/**
 * A unified view on a feature using both the publicly accessible feature interface
 * and the geometric view interface.
 */
public interface FeatureView extends Feature, com.luciad.shape.GeometricShape {
}
