package com.luciad.internal.fusion.core.points;

import com.luciad.shape.ILcdBounds;

/**
 * This class represents a group of {@link EdgeRingView}s of {@link LinFaceRing}s that share the same ring index,
 * as collected by {@link FaceSet}.
 */
public class RingGroup extends LineGeometryBase {
  private final String interpolation;

  public RingGroup( String interpolation ) {
    this.interpolation = interpolation;
  }

  @Override
  public String getInterpolation() {
    return interpolation;
  }

  @Override
  protected LineSegment newSegment( SegmentIndex aSegmentIndex ) {
    // Segments are always GeodesicRingChain, whatever interpolation string the group holds.
    return new GeodesicRingChain(aSegmentIndex);
  }

  public RingGroup copyTyped() {
    return (RingGroup)super.deepCopy();
  }

  @Override
  public ILcdBounds getBounds() {
    // Bounds are computed by the helper on every call, not stored.
    return FocusPointHelper.boundsOf(this);
  }

  public com.luciad.shape.ILcdPoint getFocusPoint() {
    return FocusPointHelper.centerOf(this);
  }

  protected void calculateFocusPoint() {
    // Always throws; the focus point comes from getFocusPoint instead.
    throw new UnsupportedOperationException();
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
