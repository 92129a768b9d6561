/*
 * Holds a longitude/latitude point that is fixed when it is built. The constructor runs x through
 * normalizeLon and y through normalizeLat, and every getter, hit test and conversion then reads
 * those stored values. Conversions yield geodesic editable types (GeodesicPoint, GeodesicPoint3D,
 * GeoBox2D, TLcdLonLatHeightBounds), so copies keep lon/lat meaning. Equality first checks the
 * exact class, then defers to PointEquality.equalPoints.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.ALcdPoint;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodesicBounds;
import com.luciad.shape.geodesic.GeodesicPoint3D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;

/**
 * Point whose coordinates are normalized once, when it is built, and never change afterwards.
 */
class NormalizedPoint2D
  extends ALcdPoint {

  private double normalizedX;
  private double normalizedY;

  public NormalizedPoint2D(double x, double y) {
    // Normalizing here means that PointArray2D.getPoint, when it normalizes, returns normalized
    // values even for raw values it got in its constructor, while its getX(int) and getY(int)
    // still return them unchanged.
    normalizedX = TLcdLonLatCoord.normalizeLon(x);
    normalizedY = TLcdLonLatCoord.normalizeLat(y);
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
    // The point is flat, so z is reported as 0 whatever produced it.
    return 0.0;
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return new GeodesicPoint(this);
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new GeodesicPoint3D(this);
  }

  @Override
  public boolean interacts2D(double x, double y, double xPrecision, double yPrecision) {
    // Zero width and height make the point act as a degenerate box, so only the caller's
    // precisions widen the hit area.
    return TLcdLonLatCoord.interacts2D(normalizedX, normalizedY, 0.0, 0.0, x, y, xPrecision, yPrecision);
  }

  @Override
  public boolean contains2D(double x, double y) {
    return contains2D(x, y, 0.0, 0.0);
  }

  @Override
  public boolean contains2D(double x, double y, double xPrecision, double yPrecision) {
    // Containment needs an exact coordinate match and only succeeds when both precisions are zero;
    // any tolerance gives false.
    return PointEquality.equalCoordinates(normalizedX, normalizedY, 0.0, x, y, 0.0) && xPrecision == 0.0 && yPrecision == 0.0;
  }

  @Override
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    return new GeoBox2D((ILcdBounds) this);
  }

  @Override
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdLonLatHeightBounds((ILcdBounds) this);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // Compares by exact class, so this point is never equal to a RawPoint2D with the same
    // coordinates.
    if (obj == null || !getClass().equals(obj.getClass())) {
      return false;
    }

    // This cast cannot fail, because the class check above has already passed.
    ILcdPoint other = (ILcdPoint) obj;
    return PointEquality.equalPoints(this, other);
  }
}
