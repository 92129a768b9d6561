/*
 * Stores x and y exactly as given, with z fixed at 0, as the plain Cartesian counterpart of
 * NormalizedPoint2D. PointArray2D returns it from getPoint when normalization is off. Conversions
 * yield Cartesian editable types (MutablePoint2D, Point3D, TLcdXYBounds, TLcdXYZBounds). It
 * overrides neither equals nor the hit tests, so those are inherited.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.ALcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;

/**
 * Point that keeps its coordinates exactly as given, without normalization, and with z always 0.
 */
class RawPoint2D
  extends ALcdPoint {

  private double fX;
  private double fY;

  //
  // Construction
  //

  public RawPoint2D(double aX, double aY) {
    // No checks or wrapping happen here, so out-of-range or NaN values are kept unchanged.
    fX = aX;
    fY = aY;
  }

  //
  // Shape implementation
  //

  @Override
  public final double getX() {
    return fX;
  }

  @Override
  public final double getY() {
    return fY;
  }

  @Override
  public double getZ() {
    // z is always 0, so any value read through getZ is 0.
    return 0.0;
  }

  //
  // Conversions
  //

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    // Converts to plain Cartesian types, whereas NormalizedPoint2D converts to geodesic ones.
    return new MutablePoint2D(this);
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new Point3D(this);
  }

  @Override
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    // This bounds copy is Cartesian, unlike the GeoBox2D that NormalizedPoint2D returns.
    return new TLcdXYBounds((ILcdBounds) this);
  }

  @Override
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdXYZBounds((ILcdBounds) this);
  }
}
