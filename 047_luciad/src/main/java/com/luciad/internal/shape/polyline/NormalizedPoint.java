/*
 * Holds a 3D point whose longitude and latitude are normalized once, in the constructor, so every
 * getter, containment test and equality check sees the normalized values. ArrayPointList.getPoint
 * returns it when the list normalizes. The fields are set only in the constructor, and copies
 * become geodesic point and bounds types.
 */
package com.luciad.internal.shape.polyline;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.internal.shape.shape2D.PointEquality;
import com.luciad.internal.shape.shape2D.RectangleUtil;
import com.luciad.shape.ALcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodesicBounds;
import com.luciad.shape.geodesic.GeodesicPoint3D;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Point whose X and Y coordinates are normalized on construction.
 */
class NormalizedPoint extends ALcdPoint{
  private double normalizedX;
  private double normalizedY;
  private double z;


  /**
   * aX and aY each go through the TLcdLonLatCoord normalizer a single time here, while aZ is kept
   * exactly as given.
   */
  public NormalizedPoint(double aX, double aY, double aZ) {
    normalizedX = TLcdLonLatCoord.normalizeLon(aX);
    normalizedY = TLcdLonLatCoord.normalizeLat(aY);
    z = aZ;
  }

  @Override
  public final double getX() {
    return normalizedX;
  }

  @Override
  public final double getY() {
    return normalizedY;
  }

  @Override
  public double getZ() {
    return z;
  }

  /**
   * Copies are geodesic point types, whereas PlainPoint copies into cartesian ones.
   */
  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return new GeodesicPoint(this);
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new GeodesicPoint3D(this);
  }

  /**
   * The point is handed to RectangleUtil as a rectangle of width 0 and height 0 at its normalized
   * coordinates.
   */
  @Override
  public boolean interacts2D(double aX, double aY, double aWidth,
                             double aHeight) {
    return RectangleUtil.interacts(normalizedX, normalizedY, 0, 0, aX, aY, aWidth, aHeight);
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    return contains2D(aX, aY, 0.,0);
  }

  /**
   * A point contains only a degenerate rectangle. aW and aH must both be exactly 0, and the corner
   * must match under PointEquality. For example, (x, y, 0, 0) passes only when (x, y) equals this
   * point, and (x, y, 1, 0) never passes.
   */
  @Override
  public boolean contains2D(double aX, double aY, double aW, double aH) {
    return PointEquality.equalCoordinates(normalizedX, normalizedY, 0, aX, aY, 0) && aW == 0 && aH == 0;
  }

  @Override
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return new GeoBox2D((ILcdBounds) this);
  }

  @Override
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdLonLatHeightBounds((ILcdBounds) this);
  }

  /**
   * Compares two points for equality.
   *
   * @param o an instance of a point against with which must be compared.
   * @return true if the points are equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass rather than using instanceof means that a PlainPoint or a subclass with
    // identical coordinates is never equal to this point.
    if (o == null || !getClass().equals(o.getClass())) {
      return false;
    }
    return PointEquality.equalPoints(this, (ILcdPoint)o);
  }
}
