/*
 * Line geometry for one feature element that carries the element's identifier and its
 * interpolation name. New segments are LinearRingChain instances, and deepCopy and clone both go
 * through copyTyped, so every copy stays a FeatureGeometry.
 */
package com.luciad.internal.fusion.core.points;

/**
 * Stores geometric data for a feature
 */
public class FeatureGeometry extends LineGeometryBase {
  private final FeatureElementId featureElementId;
  private final String interpolation;

  public FeatureGeometry(FeatureElementId featureElementId, String interpolation) {
    this.featureElementId = featureElementId;
    this.interpolation = interpolation;
  }

  public FeatureGeometry copyTyped() {
    return (FeatureGeometry)super.deepCopy();
  }

  public FeatureElementId getFeatureElementId() {
    return featureElementId;
  }

  @Override
  protected LineSegment newSegment(SegmentIndex aSegmentIndex) {
    return new LinearRingChain(aSegmentIndex);
  }

  @Override
  public String getInterpolation() {
    return interpolation;
  }

  @Override
  public LineGeometryBase deepCopy() {
    return copyTyped();
  }

  @Override
  public Object clone() {
    return copyTyped();
  }
}
