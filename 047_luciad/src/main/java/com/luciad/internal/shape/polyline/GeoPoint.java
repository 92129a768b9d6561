/*
 * Base class for a longitude/latitude point whose coordinates are stored by subclasses through
 * setX, setY and setZ. Every move normalizes longitude and latitude before storing them, then
 * resets a lazily filled cache of sines and cosines, so the trig getters recompute from the new
 * degrees on their next call. Containment and equality compare coordinates through PointEquality.
 * Clones produce geodesic point types and lon/lat bounds types.
 */
package com.luciad.internal.shape.polyline;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.internal.shape.shape2D.PointEquality;
import com.luciad.internal.shape.shape2D.ShapeOperations2D;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.AbstractPoint3D;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.GeodesicBounds;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

public abstract class GeoPoint extends AbstractPoint3D {

  private static final double EPSILON = 1.0E-6;

  /**
   * These four fields hold the sines and cosines of the current longitude and latitude; real
   * values lie in [-1, 1], so the marker value 2 can never be confused with a computed result.
   */
  private double cachedSinX;
  private double cachedCosX;
  private double cachedSinY;
  private double cachedCosY;

  public GeoPoint() {
    // The cache starts as not computed, so the first getter call computes from whatever
    // coordinates the subclass holds by then.
    invalidateTrigCache();
  }

  protected abstract void setX(double fX);

  protected abstract void setY(double fY);

  protected abstract void setZ(double fZValue);

  public final double getXDegrees() {
    return getX();
  }

  public final double getYDegrees() {
    return getY();
  }

  // A cached value above 1 marks it as not yet computed.
  @Override
  public final double getCosY() {
    if (cachedCosY > 1.0) {
      // Degrees are multiplied by pi/180 to get radians; for example, a latitude of 60 gives a
      // cosine of 0.5.
      cachedCosY = Math.cos(getYDegrees() * 0.017453292519943295);
    }
    return cachedCosY;
  }

  @Override
  public final double getCosX() {
    if (cachedCosX > 1.0) {
      cachedCosX = Math.cos(getXDegrees() * 0.017453292519943295);
    }
    return cachedCosX;
  }

  @Override
  public final double getSinY() {
    if (cachedSinY > 1.0) {
      cachedSinY = Math.sin(getYDegrees() * 0.017453292519943295);
    }
    return cachedSinY;
  }

  @Override
  public final double getSinX() {
    if (cachedSinX > 1.0) {
      cachedSinX = Math.sin(getXDegrees() * 0.017453292519943295);
    }
    return cachedSinX;
  }

  @Override
  public final double getTanY() {
    // The tangent has no cache of its own and is divided out of the cached sine and cosine, so it
    // is refreshed along with them.
    return getSinY() / getCosY();
  }

  @Override
  public final double getTanX() {
    return getSinX() / getCosX();
  }

  @Override
  public void move3D(double x, double y, double z) {
    // Both horizontal coordinates pass through TLcdLonLatCoord normalization before the subclass
    // stores them.
    setX(TLcdLonLatCoord.normalizeLon(x));
    setY(TLcdLonLatCoord.normalizeLat(y));
    setZ(z);
    // The cache reset must follow the setters; without it the trig getters would keep returning
    // the values for the old position.
    invalidateTrigCache();
  }

  @Override
  public void move2D(double x, double y) {
    setX(TLcdLonLatCoord.normalizeLon(x));
    setY(TLcdLonLatCoord.normalizeLat(y));
    // Unlike move3D, this leaves the stored z untouched.
    invalidateTrigCache();
  }

  @Override
  public double getHeight() {
    return super.getHeight();
  }

  private void invalidateTrigCache() {
    cachedSinX = cachedSinY = 2;
    cachedCosX = cachedCosY = 2;
  }

  @Override
  public boolean interacts2D(double x1, double y1, double x2, double y2) {
    // The point is passed as a box with zero width and height at its location and tested against
    // the query box given by the four arguments.
    return ShapeOperations2D.boxesIntersect(getXDegrees(), getYDegrees(), 0, 0, x1, y1, x2, y2);
  }

  @Override
  public boolean contains2D(double x, double y) {
    return contains2D(x, y, 0, 0);
  }

  @Override
  public boolean contains2D(double x1, double y1, double x2, double y2) {
    // A point contains only a zero-size query whose corner matches its coordinates under
    // PointEquality; heights are compared as 0 on both sides.
    return PointEquality.equalCoordinates(getXDegrees(), getYDegrees(), 0, x1, y1, 0) && x2 == 0 && y2 == 0;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // The classes must match exactly, so an instance of a different subclass is unequal even when
    // its coordinates match.
    if ((obj == null) || !getClass().equals(obj.getClass())) {
      return false;
    }
    return PointEquality.equalPoints(this, (ILcdPoint) obj);
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return new GeodesicPoint(this);
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new Point3D(this);
  }

  @Override
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    // The point is passed in its ILcdBounds role, so the copy is built from its bounds view.
    return new GeoBox2D((ILcdBounds) this);
  }

  @Override
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdLonLatHeightBounds((ILcdBounds) this);
  }
}
