/*
 * Adds the 3D edit operations to the 2D polyline wrapper. The 2D calls are inherited and reach the
 * parent's delegate, while the 3D calls go through a second reference to the same polyline, typed
 * as 3D. clone is overridden so that the copy is again a 3D wrapper rather than the parent's 2D
 * one.
 */
package com.luciad.format.shp;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePolyline;

/**
 * Wrapper of a {@link ILcd3DEditablePolyline} to provide m-values.
 *
 */
class ShpEditable3DPolyline extends ShpEditable2DPolyline implements ILcd3DEditablePolyline {

  /**
   * This is the same object as the parent's delegate, kept with the 3D type so the 3D methods can
   * be called without a cast.
   */
  private final ILcd3DEditablePolyline wrappedPolyline3D;

  public ShpEditable3DPolyline(ILcd3DEditablePolyline aPolyline) {
    super(aPolyline);
    wrappedPolyline3D = aPolyline;
  }

  public ShpEditable3DPolyline(ILcd3DEditablePolyline aPolyline,
                               double[] aMValues) {
    super(aPolyline, aMValues);
    wrappedPolyline3D = aPolyline;
  }

  @Override
  public void move3DPoint(int aInsertIndex, double x, double y, double z) {
    wrappedPolyline3D.move3DPoint(aInsertIndex, x, y, z);
  }

  @Override
  public void translate3DPoint(int aPointIndex, double dx, double dy, double dz) {
    wrappedPolyline3D.translate3DPoint(aPointIndex, dx, dy, dz);
  }

  @Override
  public void insert3DPoint(int aPointIndex, double x, double y, double z) {
    wrappedPolyline3D.insert3DPoint(aPointIndex, x, y, z);
  }

  @Override
  public void move3D(ILcdPoint aPoint) {
    wrappedPolyline3D.move3D(aPoint);
  }

  @Override
  public void move3D(double x, double y, double z) {
    wrappedPolyline3D.move3D(x, y, z);
  }

  @Override
  public void translate3D(double dx, double dy, double dz) {
    wrappedPolyline3D.translate3D(dx, dy, dz);
  }

  @Override
  public Object clone() {
    // One m-value per current point, read by index from getM; the result is then paired with the
    // 3D delegate's clone.
    double[] mValues = new double[wrappedPolyline3D.getPointCount()];
    for (int i = 0; i < wrappedPolyline3D.getPointCount(); i++) mValues[i] = getM(i);
    return new ShpEditable3DPolyline((ILcd3DEditablePolyline) wrappedPolyline3D.clone(), mValues);
  }
}
