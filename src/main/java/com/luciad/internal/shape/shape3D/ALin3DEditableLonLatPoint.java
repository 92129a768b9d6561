/*
 * Lon/lat/height point that keeps the sine and cosine of its longitude and latitude in a lazy
 * cache. Moves normalize the coordinates, store them through the abstract setters and then reset
 * the cache. The trig getters recompute a value only while it holds the stale marker. Containment
 * and interaction treat the point as a zero-size rectangle, and the clone methods wrap it in
 * concrete lon/lat point or bounds types.
 */
package com.luciad.internal.shape.shape3D;

import com.luciad.internal.shape.shape2D.TLinLonLatBoundsUtil;
import com.luciad.internal.shape.shape2D.TLinLonLatUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ALcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;

/**
 * Partial implementation of an editable lon/lat/height point.
 */
public abstract class ALin3DEditableLonLatPoint extends ALcd3DEditablePoint {

  private static final double EPSILON = 1E-6;
  /**
   * Filled by the trig getters, each from the coordinate in degrees converted to radians with
   * DEG2RAD. Protected, so subclasses can read them.
   */
  protected double fSinLat;
  protected double fCosLat;
  protected double fSinLon;
  protected double fCosLon;

  public ALin3DEditableLonLatPoint() {
    // Marking the cache stale here makes the first getter compute from the coordinates. Without
    // it, the default field value 0 would pass as a cached sine or cosine.
    invalidateTrigCache();
  }

  /**
   * Sets the longitude of the point.
   *
   * @param aX the new longitude
   */
  protected abstract void setX(double aX);

  /**
   * Sets the latitude of the point.
   *
   * @param aY the new latitude
   */
  protected abstract void setY(double aY);

  /**
   * Sets the height of the point.
   *
   * @param aZ the new height
   */
  protected abstract void setZ(double aZ);

  /**
   * Returns the longitude of the point.
   *
   * @return the longitude of the point
   */
  public final double getLon() {
    return getX();
  }

  /**
   * Returns the latitude of the point.
   *
   * @return the latitude of the point
   */
  public final double getLat() {
    return getY();
  }

  @Override
  public final double getCosY() {
    // Example: at latitude 60 the first call stores cos(60°) = 0.5, and later calls return it
    // until a move resets the cache.
    if (fCosLat > 1) {
      fCosLat = Math.cos(getLat() * TLcdConstant.DEG2RAD);
    }
    return fCosLat;
  }

  @Override
  public final double getCosX() {
    if (fCosLon > 1) {
      fCosLon = Math.cos(getLon() * TLcdConstant.DEG2RAD);
    }
    return fCosLon;
  }

  @Override
  public final double getSinY() {
    if (fSinLat > 1) {
      fSinLat = Math.sin(getLat() * TLcdConstant.DEG2RAD);
    }
    return fSinLat;
  }

  @Override
  public final double getSinX() {
    if (fSinLon > 1) {
      fSinLon = Math.sin(getLon() * TLcdConstant.DEG2RAD);
    }
    return fSinLon;
  }

  @Override
  public final double getTanY() {
    // Built from the cached sine and cosine and not cached itself. Near latitude ±90 the cosine
    // approaches zero, so the quotient grows very large.
    return getSinY() / getCosY();
  }

  @Override
  public final double getTanX() {
    return getSinX() / getCosX();
  }

  @Override
  public void move3D(double aLon, double aLat, double aZ) {
    // Longitude and latitude go through the normalizers before storage; the height is stored as
    // given.
    setX(TLcdLonLatCoord.normalizeLon(aLon));
    setY(TLcdLonLatCoord.normalizeLat(aLat));
    setZ(aZ);
    // The reset comes after all setters, so the next getter recomputes from the stored, normalized
    // values.
    invalidateTrigCache();
  }

  @Override
  public void move2D(double aLon, double aLat) {
    setX(TLcdLonLatCoord.normalizeLon(aLon));
    setY(TLcdLonLatCoord.normalizeLat(aLat));
    // The height is left unchanged, but the trig cache still has to be reset.
    invalidateTrigCache();
  }

  // A value above 1 marks a cached sine or cosine as not yet computed
  private void invalidateTrigCache() {
    fSinLat = 2;
    fCosLat = 2;
    fSinLon = 2;
    fCosLon = 2;
  }

  @Override
  public boolean interacts2D(double aLon, double aLat, double aWidth, double aHeight) {
    // The point is passed as a rectangle of width 0 and height 0 at its own location.
    return TLinLonLatBoundsUtil.interacts2D(
        getLon(), getLat(), 0,
        0, aLon, aLat, aWidth, aHeight
    );
  }

  @Override
  public boolean contains2D(double aLon, double aLat) {
    return contains2D(aLon, aLat, 0, 0);
  }

  @Override
  public boolean contains2D(double aLon, double aLat, double aWidth, double aHeight) {
    // Only a zero-size rectangle at an equal lon/lat counts; any nonzero width or height gives
    // false.
    return TLinLonLatUtil.equalLonLatPoint(getLon(), getLat(), 0, aLon, aLat, 0) && aWidth == 0 && aHeight == 0;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    } else if (aObject == null || !this.getClass().equals(aObject.getClass())) {
      return false;
    }
    return TLinLonLatUtil.equalLonLatPoint(this, (ILcdPoint) aObject);
  }

  @Override
  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    return new TLcdLonLatPoint(this);
  }

  @Override
  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    return new TLcdLonLatHeightPoint(this);
  }

  @Override
  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    // The cast fixes which constructor overload the compiler binds to.
    return new TLcdLonLatBounds((ILcdBounds) this);
  }

  @Override
  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdLonLatHeightBounds((ILcdBounds) this);
  }

  @Override
  public double getHeight() {
    return super.getHeight();
  }
}
