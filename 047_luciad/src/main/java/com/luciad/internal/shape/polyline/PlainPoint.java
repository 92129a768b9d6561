/*
 * Holds a 3D point with its coordinates stored exactly as given. ArrayPointList.getPoint returns
 * it for lists that do not normalize. Its copies become cartesian XY and XYZ point and bounds
 * types.
 */
package com.luciad.internal.shape.polyline;

import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.shape.ALcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.geodesic.BoundingBox3D;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Point that doesn't do normalization.
 */
class PlainPoint extends ALcdPoint{
  private double fX;
  private double fY;
  private double fZ;


  /**
   * No normalization is done, so values outside the longitude or latitude range are kept
   * unchanged; this is what sets it apart from NormalizedPoint.
   */
  public PlainPoint(double aX, double aY, double aZ) {
    fX = aX;
    fY = aY;
    fZ = aZ;
  }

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
    return fZ;
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return new MutablePoint2D(this);
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new Point3D(this);
  }

  /**
   * The point is cast to ILcdBounds and copied into a cartesian bounds object.
   */
  @Override
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return new TLcdXYBounds((ILcdBounds) this);
  }

  @Override
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdXYZBounds((ILcdBounds) this);
  }

}
