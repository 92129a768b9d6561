package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.shape.TLinGeodesicBoundsUtil;
import com.luciad.internal.shape.TLinPointListCurveSupport;
import com.luciad.internal.shape.TLinRectangleUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape2D.ALcd2DEditableShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;

/**
 * <p>Partial implementation of an editable geodesic rectangle.</p>
 */
public abstract class ALin2DEditableLonLatRectangle
    extends ALcd2DEditableShape
    implements ILin2DEditableRectangle, ILcdRing, ILcdCache {

  /**
   * Ellipsoid used for every distance, azimuth, polygon and bounds computation; changing it must
   * go through setEllipsoid so derived caches are dropped.
   */
  private ILcdEllipsoid fEllipsoid;

  /**
   * Generic key/value cache created on first insert and set back to null once emptied or cleared;
   * transient, so it is not serialized.
   */
  private transient TLcdCache cache = null;
  private ILcdBounds fBounds = null;
  /**
   * Lazily built curve view of the rectangle's geodesic polygon; cleared with the cache because it
   * depends on the ellipsoid.
   */
  private TLinPointListCurveSupport curveSupport = null;

  public ALin2DEditableLonLatRectangle() {
    this(TLcdEllipsoid.DEFAULT);
  }

  public ALin2DEditableLonLatRectangle(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
  }

  public abstract ILcd2DEditablePoint getCenter();

  public void move2D(double aX, double aY) {
    getCenter().move2D(aX, aY);
    clearCache();
    invalidateBounds();
  }

  public void translate2D(double aDeltaX, double aDeltaY) {
    getCenter().translate2D(aDeltaX, aDeltaY);
    clearCache();
    invalidateBounds();
  }

  public void move2D(ILcdPoint aPoint) {
    getCenter().move2D(aPoint);
    clearCache();
    invalidateBounds();
  }

  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
    // Both the cache and the curve support, and the bounds below, were computed with the old
    // ellipsoid and would be stale otherwise.
    clearCache();
    invalidateBounds();
  }

  /**
   * <p>This method must be called when the parameters of the shape change.</p>
   */
  protected synchronized void invalidateBounds() {
    fBounds = null;
  }

  /**
   * <p>Returns the bounds of the shape.</p>
   * <p>At the first call, the bounds are calculated from the geodesic polygon of the rectangle.
   * The calculated bounds are cached and reused for subsequent calls.
   * </p>
   *
   * <p>When the control points change, the cached bounds must be invalidated, by calling {@link #invalidateBounds()}.
   * </p>
   *
   * @return the cached bounds.
   */
  public synchronized ILcdBounds getBounds() {
    // Synchronized lazy init: the first caller computes the bounds, later callers reuse them until
    // invalidateBounds resets the field.
    if (fBounds == null) {
      fBounds = createBounds();
    }
    return fBounds;
  }

  private ILcdBounds createBounds() {
    // A rectangle with both half-axes zero collapses to its center, so the center's bounds are
    // used instead of building a degenerate polygon.
    if (getA() == 0.0 && getB() == 0.0) {
      return new TLcdLonLatHeightBounds(getCenter().getBounds());
    }
    //return bounds of polygon
    ILcd3DEditableBounds bounds = new TLcdLonLatHeightBounds();
    TLinGeodesicBoundsUtil.calculate3DBounds(getPolygon(), fEllipsoid, bounds);
    return bounds;
  }

  /**
   * <p>Update the size and the rotation of the rectangle according to the position of the specified control point aPoint.</p>
   *
   * @param aPointIndex the index of the control point.
   * @param aPoint      the position of the control point.
   */
  public void updateForMiddlePoint2D(int aPointIndex, ILcdPoint aPoint) {
    // Handles 0 and 2 lie on the A axis on opposite sides and handles 1 and 3 on the B axis; each
    // offset undoes the one middle2DEditablePointSFCT adds, so dragging a handle keeps it under
    // the cursor. Indices outside 0 to 3 are ignored.
    switch (aPointIndex) {
    case 0: {
      double major_radius = fEllipsoid.geodesicDistance(getCenter(), aPoint);
      // The azimuth is converted from radians to degrees (57.2957... = 180 / pi).
      double rotation = fEllipsoid.forwardAzimuth2D(getCenter(), aPoint) * TLcdConstant.RAD2DEG;
      setA(major_radius / 1.0);
      // Rotation is counted counterclockwise from east, azimuth clockwise from north, hence 90
      // minus the azimuth; e.g. a handle due east (azimuth 90) gives rotation 0.
      setRotAngle(TLcdLonLatCoord.normalizeLon((90.0 - rotation + 0)));
      return;
    }
    case 1: {
      double minor_radius = fEllipsoid.geodesicDistance(getCenter(), aPoint);
      double rotation = fEllipsoid.forwardAzimuth2D(getCenter(), aPoint) * TLcdConstant.RAD2DEG;
      setB(minor_radius / 1.0);
      // Handle 1 sits 90 degrees clockwise of the A axis, so 90 is subtracted; a handle due south
      // (azimuth 180) gives -180, normalized into the longitude range.
      setRotAngle(TLcdLonLatCoord.normalizeLon((90.0 - rotation - 90)));
      return;
    }
    case 2: {
      double major_radius = fEllipsoid.geodesicDistance(getCenter(), aPoint);
      double rotation = fEllipsoid.forwardAzimuth2D(getCenter(), aPoint) * TLcdConstant.RAD2DEG;
      setA(major_radius / 1.0);
      // Handle 2 is opposite handle 0, so 180 is subtracted; a handle due west (azimuth 270) gives
      // rotation 90 - 270 - 180 = -360, normalized to 0.
      setRotAngle(TLcdLonLatCoord.normalizeLon((90.0 - rotation - 180)));
      return;
    }
    case 3: {
      double minor_radius = fEllipsoid.geodesicDistance(getCenter(), aPoint);
      double rotation = fEllipsoid.forwardAzimuth2D(getCenter(), aPoint) * TLcdConstant.RAD2DEG;
      setB(minor_radius / 1.0);
      // Handle 3 is placed at azimuth + 90, opposite handle 1, so 90 is added to place handle 3
      // back under the point.
      setRotAngle(TLcdLonLatCoord.normalizeLon((90.0 - rotation + 90)));
      return;
    }
    }
  }

  /**
   * <p>Returns the position of the control point.</p>
   *
   * @param aPointIndex       the index of the control point.
   * @param a2DEditablePointSFCT the position of the control point.
   */
  public void middle2DEditablePointSFCT(int aPointIndex, ILcd2DEditablePoint a2DEditablePointSFCT) {
    // Converts the rotation (degrees counterclockwise from east) to a compass azimuth, the inverse
    // of the formula used in updateForMiddlePoint2D.
    double azimuth = 90.0 - getRotAngle();
    double dist = 0.0;

    // For an index outside 0 to 3 the distance stays 0, so the result is the center itself.
    switch (aPointIndex) {
    case 0:
      azimuth += 0;
      dist = getA();
      break;
    case 1:
      azimuth += -90;
      dist = getB();
      break;
    case 2:
      azimuth += 180;
      dist = getA();
      break;
    case 3:
      azimuth += 90;
      dist = getB();
      break;
    }

    fEllipsoid.geodesicPointSFCT(getCenter(), dist, azimuth, a2DEditablePointSFCT);
  }

  /**
   * <p>Retrieves the object from the internal cache of this object previously stored using {@link
   * #insertIntoCache}.</p>
   * <p>For thread-safe use, cache usage should be externally synchronized.</p>
   *
   * @param aKey the key to look for
   *
   * @return the object stored in the cache under the specified <code>aKey</code>, or <code>null</code> if no such
   *         element was found.
   *
   * @see #clearCache
   * @see #insertIntoCache
   */
  public Object getCachedObject(Object aKey) {
    // No cache object means nothing was ever stored, so null is returned without creating one.
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  /**
   * <p>Empties the internal cache of this object.</p>
   * <p>For thread-safe use, cache usage should be externally synchronized.</p>
   *
   * @see #removeCachedObject
   * @see #insertIntoCache
   * @see #getCachedObject
   */
  public void clearCache() {
    cache = null;
    // Curve support is tied to the shape's parameters, so clearing the cache also forces it to be
    // rebuilt.
    curveSupport = null;
  }

  /**
   * <p>Removes an object previously stored in this object's cache using {@link #insertIntoCache}</p>
   * <p>For thread-safe use, cache usage should be externally synchronized.</p>
   *
   * @param aKey the cache key identifying the object to remove
   *
   * @return the cached object, or <code>null</code> if no such object was found.
   *
   * @see #getCachedObject
   * @see #clearCache
   * @see #insertIntoCache
   */
  public Object removeCachedObject(Object aKey) {
    Object value = null;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      // An emptied cache is released so getCachedObject goes back to its cheap null path.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return value;
  }

  /**
   * <p>Stores an object in the internal cache of this object under a given key for later use.</p>
   * <p>For thread-safe use, cache usage should be externally synchronized.</p>
   *
   * @param aKey    the key for later retrieval
   * @param aValue the object to be stored for later use
   *
   * @see #clearCache
   * @see #getCachedObject
   * @see #removeCachedObject
   */
  public void insertIntoCache(Object aKey, Object aValue) {
    if (cache == null) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache(aKey, aValue);
  }

  public ILcdPoint getFocusPoint() {
    return getCenter().getFocusPoint();
  }

  /**
   * <p>This methods evaluates by default if the points lie within the polygon.</p>
   * <p>Evaluating environmental bounds does not make sense for a polygon.</p>
   *
   * @param aPoint the location to be tested.
   *
   * @return <code>true</code> if the polygon contains the point.
   */
  public boolean contains2D(ILcdPoint aPoint) {
    return contains2D(aPoint.getX(), aPoint.getY());
  }

  public boolean contains2D(double aX, double aY) {
    // Containment is tested on the polygon approximation retrieved for the current ellipsoid,
    // using spherical geometry.
    return TLcdSphereUtil.polygonContains2D (getPolygon(), aX, aY);
  }

  private ILcdPolygon getPolygon() {
    return TLinRectangleUtil.retrievePolygon(this, getEllipsoid());
  }

  private TLinPointListCurveSupport getCurveSupport() {
    // Reads the field once into a local so a concurrent clearCache cannot make this return null;
    // two threads may both build a support, which is harmless.
    TLinPointListCurveSupport support = this.curveSupport;
    if (support == null) {
      // Polygon curve support: closed ring, as required by ILcdRing.
      support = TLinPointListCurveSupport.createGeodesicSupport(getPolygon(), getEllipsoid(), true, true);
      this.curveSupport = support;
    }
    return support;
  }

  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    getCurveSupport().computePointSFCT(aParam, aPointSFCT);
  }

  public ILcdPoint getEndPoint() {
    return getCurveSupport().getEndPoint();
  }

  public double getEndTangent2D() {
    return getCurveSupport().getEndTangent2D();
  }

  public String getInterpolation() {
    return getCurveSupport().getInterpolation();
  }

  public double getLength2D(double aParamStart, double aParamEnd) {
    return getCurveSupport().getLength2D(aParamStart, aParamEnd);
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aLineSegStartPoint, ILcdPoint aLineSegEndPoint) {
    return getCurveSupport().getLineSegmentIntersectionCount(aLineSegStartPoint, aLineSegEndPoint);
  }

  public ILcdPoint getStartPoint() {
    return getCurveSupport().getStartPoint();
  }

  public double getStartTangent2D() {
    return getCurveSupport().getStartTangent2D();
  }

  public double getTangent2D(double aParam) {
    return getCurveSupport().getTangent2D(aParam);
  }

  public Object clone() {
    // Clearing derived state prevents the clone from sharing caches or bounds with the original,
    // which would go stale when either is edited.
    ALin2DEditableLonLatRectangle clone = (ALin2DEditableLonLatRectangle) super.clone();
    // reset cached state so it will be lazily recalculated
    clone.fBounds = null;
    clone.cache = null;
    clone.curveSupport = null;
    return clone;
  }
}
