/*
 * Presents another polyline's points in reverse order by mapping each index on request. The count,
 * bounds, focus point and containment tests are passed straight to the wrapped polyline. Later
 * changes to the wrapped polyline therefore show up at once.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolyline;

/**
 * A polyline that shows the points of another polyline in the opposite order, without copying them;
 * bounds, focus point and containment are those of the wrapped polyline.
 */
public class TLinReversedPolyline implements ILcdPolyline {

  private ILcdPolyline polyline;

  public TLinReversedPolyline(ILcdPolyline aPolyline) {
    polyline = aPolyline;
  }

  @Override
  public int getPointCount() {
    return polyline.getPointCount();
  }

  /**
   * Index 0 is the last point of the wrapped polyline, the last index its first point.
   */
  @Override
  public ILcdPoint getPoint(int aIndex) throws IndexOutOfBoundsException {
    // With five points, index 0 maps to 4 and index 4 maps to 0. An index out of range maps to one
    // that is also out of range, so the wrapped polyline reports the error.
    return polyline.getPoint(polyline.getPointCount() - 1 - aIndex);
  }

  @Override
  public ILcdBounds getBounds() {
    return polyline.getBounds();
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return polyline.getFocusPoint();
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    return polyline.contains2D(aPoint);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return polyline.contains2D(aX, aY);
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    return polyline.contains3D(aPoint);
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    return polyline.contains3D(aX, aY, aZ);
  }

  @Override
  public Object clone() {
    try {
      TLinReversedPolyline clone = (TLinReversedPolyline) super.clone();
      // The wrapped polyline is cloned too, so the copy reverses its own points and not the ones
      // shared with the original.
      clone.polyline = (ILcdPolyline) polyline.clone();
      return clone;
    } catch (CloneNotSupportedException e) {
      // The checked exception is turned into an unchecked one to match the clone signature.
      throw new RuntimeException(e);
    }
  }
}
