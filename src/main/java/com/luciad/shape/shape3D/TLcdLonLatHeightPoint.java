package com.luciad.shape.shape3D;

import com.luciad.internal.shape.shape2D.TLinLonLatBoundsUtil;
import com.luciad.internal.shape.shape2D.TLinLonLatUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;

/**
 * <p>Default implementation of <code>ILcd3DEditablePoint</code> representing
 * a location with lon, lat and height world
 * coordinates. The trigonometric methods are implemented in order to improve the
 * performance of computations on this point. The results of these computations
 * are automatically cached.<p>
 *
 */

public class TLcdLonLatHeightPoint extends ALcd3DEditablePoint implements ILcd3DEditablePoint {

  // Fields
  static final long serialVersionUID = -8453868961812296682L;
  protected double fLon; // in degrees
  protected double fLat; // in degrees
  protected double fZ;

  //trigonometric caching
  protected double fCosLat;
  protected double fCosLon;
  protected double fSinLat;
  protected double fSinLon;

  /**
   * Creates a new point with lon, lat and height coordinates.
   * @param aLon the lon location on the ellipsoid.
   * @param aLat the lat location on the ellipsoid.
   * @param aZ   the z-coordinate of the location.
   */
  public TLcdLonLatHeightPoint(double aLon, double aLat, double aZ) {
    // Longitude and latitude are normalized on construction, so the getters return the normalized
    // values, not the raw arguments.
    fLon = TLcdLonLatCoord.normalizeLon(aLon);
    fLat = TLcdLonLatCoord.normalizeLat(aLat);
    fZ = aZ;
    // The trig caches start at 2.0, a value no sine or cosine can reach, so the first getter call
    // computes them.
    invalidateTrigCache();
  }

  /**
   * Creates a new point with lon=0, lat=0 and height=0.
   */
  public TLcdLonLatHeightPoint() {
    this(0.0, 0.0, 0.0);
  }

  /**
   * Creates a new point with the x, y and z coordinates of the given point.
   */
  public TLcdLonLatHeightPoint(ILcdPoint aPoint) {
    // Only x, y and z are copied, so a point of another type is read as lon, lat and height.
    this(aPoint.getX(), aPoint.getY(), aPoint.getZ());
  }

  /**
   * Creates a new point with the x and y coordinates of the given point, and the z-coordinate
   * set equal to aZ.
   */
  public TLcdLonLatHeightPoint(ILcdPoint aPoint,double aZ) {
    this(aPoint.getX(), aPoint.getY(), aZ);
  }

  /**
   * Returns the lon coordinate of the point.
   * @return the lon.
   */
  public final double getLon() {
    return fLon;
  }

  /**
   * Returns the lat coordinate of the point.
   * @return the lat.
   */
  public final double getLat() {
    return fLat;
  }

  /**
   * Returns the x coordinate of the point which is the
   * lon coordinate.
   * @return the lon.
   */
  public final double getX() {
    return fLon;
  }

  /**
   * Returns the y coordinate of the point which is the
   * lat coordinate.
   * @return the lat.
   */
  public final double getY() {
    return fLat;
  }

  /**
   * Returns the z coordinate of the point.
   * @return the height.
   */
  public final double getZ() {
    return fZ;
  }

  /**
   * Returns the height as defined by the superclass.
   * @return the height.
   */
  public double getHeight() {
    return super.getHeight();
  }

  /**
   * Returns the cosinus of the lat in radians.
   * @return cosinus of the lat in radians.
   */
  public final double getCosY() {
    // Any value above 1.0 marks the cache as stale; a real cosine is always within [-1, 1], so it
    // never collides.
    if (fCosLat > 1.0) {
      // The constant converts degrees to radians (pi / 180), e.g. 60 degrees gives about 1.0472
      // radians and a cosine of 0.5.
      fCosLat = Math.cos(fLat * TLcdConstant.DEG2RAD);
    }
    return fCosLat;
  }

  /**
   * Returns the cosinus of the lon in radians.
   * @return the cosinus of the lon in radians.
   */
  public final double getCosX() {
    if (fCosLon > 1.0) {
      fCosLon = Math.cos(fLon * TLcdConstant.DEG2RAD);
    }
    return fCosLon;
  }

  /**
   * Returns the sinus of the lat in radians.
   * @return the sinus of the lat in radians.
   */
  public final double getSinY() {
    if (fSinLat > 1.0) {
      fSinLat = Math.sin(fLat * TLcdConstant.DEG2RAD);
    }
    return fSinLat;
  }

  /**
   * Returns the sinus of the lon in radians.
   * @return the sinus of the lon in radians.
   */
  public final double getSinX() {
    if (fSinLon > 1.0) {
      fSinLon = Math.sin(fLon * TLcdConstant.DEG2RAD);
    }
    return fSinLon;
  }

  /**
   * Returns the tangent of the lat in radians.
   * @return the tangent of the lat in radians.
   */
  public final double getTanY() {
    // At lat = ±90 the cosine is about zero, so the tangent becomes very large or infinite; no
    // guard is applied.
    return getSinY() / getCosY();
  }

  /**
   * Returns the tangent of the lon in radians.
   * @return the tangent of the lon in radians.
   */
  public final double getTanX() {
    // At lon = ±90 the cosine is about zero and the tangent blows up the same way.
    return getSinX() / getCosX();
  }

  /**
   * Moves the point in 3D and invalidates the caching of the values of some
   * trigonometric function.
   * @param aLon the new lon value.
   * @param aLat the new lat value.
   * @param aZ   the new z-coord value.
   */
  public void move3D(double aLon, double aLat, double aZ) {
    // Height has no cached derivative, so it is always assigned.
    fZ = aZ;
    // The comparison uses the raw argument against the stored normalized value, so an equal input
    // skips both normalization and cache invalidation.
    if (fLon != aLon) {
      fLon = TLcdLonLatCoord.normalizeLon(aLon);
      // Only the longitude sine and cosine are reset, so cached latitude values survive a move in
      // longitude alone.
      invalidateLonTrigCache();
    }
    if (fLat != aLat) {
      fLat = TLcdLonLatCoord.normalizeLat(aLat);
      invalidateLatTrigCache();
    }
  }

  /**
   * Invalidates all trigonometric cached values, to ensure a correct cache.
   */
  private void invalidateTrigCache() {
    // 2.0 lies outside [-1, 1] and is the marker the getters test with "> 1.0".
    fSinLat = 2.0;
    fCosLat = 2.0;
    fSinLon = 2.0;
    fCosLon = 2.0;
  }

  /**
   * Invalidates the longitude sine and cosine cache.
   */
  private void invalidateLonTrigCache() {
    fSinLon = 2.0;
    fCosLon = 2.0;
  }

  /**
   * Invalidates the latitude sine and cosine cache.
   */
  private void invalidateLatTrigCache() {
    fSinLat = 2.0;
    fCosLat = 2.0;
  }

  /**
   * Checks whether this point interacts with the specified bounds.
   */
  public boolean interacts2D(double aLon, double aLat, double aWidth, double aHeight) {
    // The point is treated as bounds with zero width and height at its own location.
    return TLinLonLatBoundsUtil.interacts2D(fLon, fLat, 0., 0., aLon, aLat, aWidth, aHeight);
  }

  /**
   * Checks whether the specified point is equal to this point.
   */
  public boolean contains2D(double aLon, double aLat) {
    return contains2D(aLon, aLat, 0, 0);
  }

  /**
   * Checks whether the specified point is equal to this point.
   */
  public boolean contains2D(double aLon, double aLat, double aWidth, double aHeight) {
    // A region contains this point only if it is degenerate, with zero width and height, and lies
    // at this location.
    return TLinLonLatUtil.equalLonLatPoint(fLon, fLat, 0., aLon, aLat, 0.) &&
           aWidth == 0.0 && aHeight == 0.0;
  }

  /**
   * Compares with the specified object for equality: the class of aObject must be
   * exactly the same as the class of <code>this</code>, and the specified point must
   * have an equal lon-lat location.
   */
  public boolean equals(Object aObject) {
    if ( this == aObject ) {
      return true;
    }

    // Requires the exact same class, so a subclass instance is never equal to a plain instance;
    // height is not compared.
    if ( !( aObject == null || !getClass().equals(aObject.getClass()) ) ) {
      return TLinLonLatUtil.equalLonLatPoint(this, (ILcdPoint) aObject);
    }
    return false;
  }

  public ILcd2DEditablePoint cloneAs2DEditablePoint() {
    // An exact instance is copied with the copy constructor; subclasses use clone() so that their
    // own state is kept.
    if (getClass().equals(TLcdLonLatHeightPoint.class)) {
      return new TLcdLonLatHeightPoint(this);
    }
    return (ILcd2DEditablePoint)clone();
  }

  public ILcd3DEditablePoint cloneAs3DEditablePoint() {
    if (getClass().equals(TLcdLonLatHeightPoint.class)) {
      return new TLcdLonLatHeightPoint(this);
    }
    return (ILcd3DEditablePoint)clone();
  }

  public ILcd2DEditableBounds cloneAs2DEditableBounds() {
    // The point is passed as zero-size bounds to build the bounds copy.
    return new TLcdLonLatBounds((ILcdBounds) this);
  }

  public ILcd3DEditableBounds cloneAs3DEditableBounds() {
    return new TLcdLonLatHeightBounds((ILcdBounds)this);
  }
}
