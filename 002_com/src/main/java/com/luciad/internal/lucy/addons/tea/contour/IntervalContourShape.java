/*
 * Polypoint that wraps a MeasuredShape and exposes its altitude data as three features. Shape
 * queries are passed to the wrapped contour. The constructor fills the features from ContourUtil
 * once, so they do not follow later changes to the contour.
 */
package com.luciad.internal.lucy.addons.tea.contour;

import com.luciad.shape.ILcdPolypoint;
import com.luciad.util.ILcdFeatured;
import com.luciad.util.TLcdFeatureArray;

/**
 * Implementation of an interval contour (with MinAlt and MaxAlt).
 */
class IntervalContourShape implements ILcdPolypoint, ILcdFeatured {

  /**
   * Slot 0 holds a Boolean range flag, and slots 1 and 2 hold minimum and maximum altitude as
   * autoboxed Doubles.
   */
  private final TLcdFeatureArray features = new TLcdFeatureArray(new Object[3]);// hasMinMaxAlt, minAlt, maxAlt

  private ILcdPolypoint contour;

  public IntervalContourShape(MeasuredShape contour) {

    this.contour = contour;

    // A non-range contour stores its single altitude in both slots; altitude 100 gives the
    // features false, 100.0 and 100.0.
    if (ContourUtil.isMaxAltitudeContour(contour)) {
      double minAltitude = ContourUtil.getMinAltitude(contour);
      double maxAltitude = ContourUtil.getMaxAltitude(contour);
      setFeature(0, true);
      setFeature(1, minAltitude);
      setFeature(2, maxAltitude);
    } else {
      double altitude = ContourUtil.getMinAltitude(contour);
      setFeature(0, false);
      setFeature(1, altitude);
      setFeature(2, altitude);
    }

  }

  @Override
  public int getFeatureCount() {
    return features.getFeatureCount();
  }

  @Override
  public Object getFeature(int index) throws IndexOutOfBoundsException {
    return features.getFeature(index);
  }

  @Override
  public void setFeature(int index, Object feature) {
    features.setFeature(index, feature);
  }

  @Override
  public boolean canSetFeature(int index) {
    return features.canSetFeature(index);
  }

  // shape methods delegate to the wrapped contour

  @Override
  public com.luciad.shape.ILcdPoint getFocusPoint() {
    return contour.getFocusPoint();
  }

  @Override
  public int getPointCount() {
    return contour.getPointCount();
  }

  @Override
  public com.luciad.shape.ILcdPoint getPoint(int aIndex)
      throws IndexOutOfBoundsException {
    return contour.getPoint(aIndex);
  }

  @Override
  public boolean contains2D(com.luciad.shape.ILcdPoint u) {
    return contour.contains2D(u);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return contour.contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(com.luciad.shape.ILcdPoint u) {
    return contour.contains3D(u);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return contour.contains3D(aX, aY, aZ);
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds() {
    return contour.getBounds();
  }

  @Override
  public Object clone() {
    try {
      // super.clone copies the fields shallowly, so the clone gets its own copy of the contour but
      // shares the features array with the original.
      IntervalContourShape clone = (IntervalContourShape) super.clone();
      clone.contour = (ILcdPolypoint) contour.clone();
      return clone;
    } catch (CloneNotSupportedException cause) {
      // The checked exception is rethrown as an unchecked one, so callers of clone need not handle
      // it.
      throw new IllegalStateException("clone failed");
    }
  }

}
