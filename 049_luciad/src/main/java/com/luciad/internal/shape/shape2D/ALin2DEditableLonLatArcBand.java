package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape2D.ALcd2DEditableShape;
import com.luciad.shape.shape2D.ILcd2DEditableArcBand;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;

/**
 * Subclass that only overrides those methods which need to be lon/lat specific.
 * Specifically:
<ul>
  <li>getEllipsoid, setEllipsoid: the geodesic ellipsoid that is used in
      the computations. A non-null ellipsoid is set by the default constructor
  <li>corner2DEditablePointSFCT, moveCornerPoint2D
  <li>getBounds: computed by sampling the inner and outer arcs on the ellipsoid.
  <li>contains2D
  <li>translate2D/move2D: moving the center point is the same as moving the whole arcband.
</ul>
 */
public abstract class ALin2DEditableLonLatArcBand extends ALcd2DEditableShape implements ILcdRing, ILcd2DEditableArcBand, ILcdCache {

  /**
   * The geodesic ellipsoid that is used in the computations.
   */
  private ILcdEllipsoid fEllipsoid;

  /**
   * Bounds, in world coordinates, of this arcband.
   * Used as a buffer by {@link ALin2DEditableLonLatArcBand#getBounds()}. Is
   * nulled whenever this arcband changes.
   */
  private ILcd2DEditableBounds fBounds;

  /**
   * Lazily created cache. It is transient, so it is not serialized.
   */
  private transient TLcdCache cache;

  /**
   * The curve support implementation used to implement the curve methods at the end of this class.
   */
  private TLinArcBandCurveSupport arcBandCurveSupport;

  public ALin2DEditableLonLatArcBand() {
    this(TLcdEllipsoid.DEFAULT);
  }

  public ALin2DEditableLonLatArcBand(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
  }

  //Arc band specific method with specialized return type

  @Override
  public abstract ILcd2DEditablePoint getCenter();

  /**
   * Returns the geodesic ellipsoid that is used in the computations.
   */
  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  /**
   * Sets the geodesic ellipsoid that is used in the
   * computations.
   */
  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;

    // Invalidate caches
    clearCache();
    invalidateBounds();
  }

  protected void checkMinRadius(double aRadius) {
    if (aRadius < 0.0)
      throw new IllegalArgumentException(
          "Invalid radius," + aRadius + ": an arcband cannot have a negative minimum radius."
      );
  }

  protected void checkMaxRadius(double aRadius) {
    if (aRadius < 0.0)
      throw new IllegalArgumentException(
          "Invalid radius," + aRadius + ": an arcband cannot have a negative maximum radius."
      );
  }

  /**
   * Calculates the geographic location of the four corner points.
   * This implementation takes into account the geodesic ellipsoid
   * which is used in the computations.
   */
  @Override
  public void corner2DEditablePointSFCT(int aCorner, ILcd2DEditablePoint a2DEditablePointSFCT) {
    switch (aCorner) {
    case 0:
      // Corner 0 lies on the inner arc at the start angle. The x-axis based start angle becomes a
      // north-based azimuth, so a start angle of 0 gives azimuth 90 (due east).
      fEllipsoid.geodesicPointSFCT(getCenter(), getMinRadius(), 90.0 - getStartAngle(), a2DEditablePointSFCT);
      break;
    case 1:
      // Corner 1 lies on the outer arc at the start angle.
      fEllipsoid.geodesicPointSFCT(getCenter(), getMaxRadius(), 90.0 - getStartAngle(), a2DEditablePointSFCT);
      break;
    case 2:
      // Corners 2 and 3 lie at the end angle, start plus arc. For example, start 30 and arc 60
      // give azimuth 90 - 90 = 0 (north).
      fEllipsoid.geodesicPointSFCT(getCenter(), getMinRadius(), 90.0 - (getStartAngle() + getArcAngle()), a2DEditablePointSFCT);
      break;
    case 3:
      fEllipsoid.geodesicPointSFCT(getCenter(), getMaxRadius(), 90.0 - (getStartAngle() + getArcAngle()), a2DEditablePointSFCT);
      break;
    }
  }

  /**
   * Moves a corner point to the provided lon/lat position.
   * This implementation takes the used geodesic ellipsoid
   * into account.
   */
  @Override
  public void moveCornerPoint2D(int aCorner, double aX, double aY) {
    ILcd2DEditablePoint center = getCenter();
    TLcdLonLatPoint corner_point = new TLcdLonLatPoint(aX, aY);
    double azimuth_in_rad = fEllipsoid.forwardAzimuth2D(center, corner_point);
    // radians to degrees, converted from north-based azimuth to x-axis based angle
    double angle = 90.0 - (57.29577951308232 * azimuth_in_rad);
    double radius = fEllipsoid.geodesicDistance(center, corner_point);
    // Azimuth 0.5 rad gives about 28.65 degrees, so the angle is 61.35. The corner index decides
    // whether the radius goes to the min or max radius and whether the angle goes to the start or
    // end.
    ArcBandCornerSupport.setCornerPolar(this, aCorner, angle, radius);
  }

  /**
   * Returns getCenter().
   */
  @Override
  public ILcdPoint getFocusPoint() {
    return getCenter();
  }

  // ALcd2DEditableShape life cycle

  /**
   * Invalidates the <code>fBounds</code> value and the curve support, so that they can be recalculated.
   * <p><b>This method is thread save.</b></p>
   */
  public synchronized void invalidateBounds() {
    fBounds = null;
    arcBandCurveSupport = null;
  }

  /**
   * Computes the bounds information.
   * <p>To prevent the use of the <code>fBounds</code> field in a multithreaded
   * environment, this method should only be used internally.</p>
   */
  private void calculateBounds() {
    ILcd2DEditablePoint center = getCenter();
    double minRadius = getMinRadius();
    double maxRadius = getMaxRadius();
    double startAngle = getStartAngle();
    double arcAngle = getArcAngle();
    // Twelve samples per arc, evenly spread over the arc angle. Extremes between samples are
    // covered only by the 4% margin added below.
    int steps = 12;
    double dangle = arcAngle / steps;
    double azimuth = 90.0 - startAngle;

    TLcdLonLatPoint llp = new TLcdLonLatPoint();
    // The outer arc point at the start angle seeds the bounds. The inner start point is added
    // next, and the loop then adds points from the first step onward.
    fEllipsoid.geodesicPointSFCT(center, maxRadius, azimuth, llp);
    // The bounds object is reused when present, so a reference handed out earlier sees the new
    // values.
    if (fBounds == null) {
      fBounds = new TLcdLonLatBounds();
    }
    fBounds.move2D(llp);
    // Zero size makes the bounds exactly the seed point before points are added.
    fBounds.setWidth(0);
    fBounds.setHeight(0);
    fEllipsoid.geodesicPointSFCT(center, minRadius, azimuth, llp);
    fBounds.setToIncludePoint2D(llp);
    for (int i = 0; i < steps; i++) {
      // Azimuth decreases as the x-axis angle grows, which matches the conversion 90 - angle.
      azimuth -= dangle;
      // we need both the outer and inner arc circle.
      fEllipsoid.geodesicPointSFCT(center, maxRadius, azimuth, llp);
      fBounds.setToIncludePoint2D(llp);

      fEllipsoid.geodesicPointSFCT(center, minRadius, azimuth, llp);
      fBounds.setToIncludePoint2D(llp);
    }
    double min_lon = fBounds.getLocation().getX();
    double min_lat = fBounds.getLocation().getY();
    double width = fBounds.getWidth();
    double height = fBounds.getHeight();
    // enlarge the bounds slightly, keeping the latitudes within [-90, 90]
    double f = 0.04;
    double newminlon = min_lon - f * width;
    double newmaxlon = min_lon + width + f * width;
    // The latitudes are clamped so the bounds never pass a pole.
    double newminlat = Math.max(min_lat - f * height, -90);
    double newmaxlat = Math.min(min_lat + (1 + f) * height, 90);
    fBounds.setToIncludePoint2D(newminlon, newminlat);
    fBounds.setToIncludePoint2D(newmaxlon, newmaxlat);
  }

  /**
   * Returns the bounding box, in world coordinates, of this arcband.
   * <p>Note that the returned bounds is a reference to the internally used bounds. It should not
   * be modified by the caller.</p>
   */
  @Override
  public synchronized ILcdBounds getBounds() {
    if (fBounds == null)
      calculateBounds();
    return fBounds;
  }

  @Override
  public boolean contains2D(double aLon, double aLat) {
    return contains2D(new TLcdLonLatPoint(aLon, aLat));
  }

  @Override
  public boolean contains2D(ILcdPoint aLLP) {
    ILcd2DEditablePoint center = getCenter();
    double minRadius = getMinRadius();
    double maxRadius = getMaxRadius();
    double startAngle = getStartAngle();
    double arcAngle = getArcAngle();

    // angle in which the point lies, in degrees
    double azimuth = fEllipsoid.forwardAzimuth2D(center, aLLP)
                     * 57.29577951308232;

    // convert from north to x axis
    double angle = 90.0 - azimuth;

    // The angle test runs first, so the geodesic distance is only computed for points inside the
    // angular range.
    boolean contains = TLcdCartesian.containsAngle(startAngle, arcAngle, angle);

    if (contains) {
      // perform radius check
      double d = fEllipsoid.geodesicDistance(center, aLLP);
      // Both radii are inclusive, so points exactly on the inner or outer arc count as inside.
      contains = (d <= maxRadius) && (d >= minRadius);
    }
    return contains;
  }

  /**
   * Moves the entire arcband a distance given by (<code>x</code>, <code>y</code>),
   * given in world coordinates.
   */
  @Override
  public void translate2D(double x, double y) {
    // Only the center moves, and the radii and angles stay fixed, so the whole band follows it.
    getCenter().translate2D(x, y);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void move2D(double x, double y) {
    getCenter().move2D(x, y);
    clearCache();
    invalidateBounds();
  }

  // ILcdCache implementation

  /**
   * Inserts an object with a certain key into a cache.
   * This implementation uses a private <code>TLcdCache</code> to store the objects.
   * <p>Note that this method is not thread save. Synchronize this method on the caller level.</p>
   *
   * @see com.luciad.util.TLcdCache
   */
  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    // The field is read into a local so the null check and the use see the same instance.
    TLcdCache localCache = cache;
    if (localCache == null) {
      localCache = new TLcdCache();
      cache = localCache;
    }
    localCache.insertIntoCache(aKey, aObject);
  }

  /**
   * Gets an object from the cache.
   * This implementation uses a private <code>TLcdCache</code> to store the objects.
   * <p>Note that this method is not thread save. Synchronize this method on the caller level.</p>
   *
   * @see com.luciad.util.TLcdCache
   */
  @Override
  public Object getCachedObject(Object aKey) {
    TLcdCache localCache = cache;
    return localCache == null ? null : localCache.getCachedObject(aKey);
  }

  /**
   * Removes an object from the cache.
   * This implementation uses a private <code>TLcdCache</code> to store the objects.
   * <p>Note that this method is not thread save. Synchronize this method on the caller level.</p>
   *
   * @see com.luciad.util.TLcdCache
   */
  @Override
  public Object removeCachedObject(Object aKey) {
    Object value = null;
    TLcdCache localCache = cache;
    if (localCache != null) {
      value = localCache.removeCachedObject(aKey);
      // An emptied cache is dropped so it can be collected, and the next insert creates a new one.
      if (localCache.size() == 0) {
        clearCache();
      }
    }
    return value;
  }

  /**
   * Clears the internal cache.
   * <p>Note that this method is not thread save. Synchronize this method on the caller level.</p>
   */
  @Override
  public void clearCache() {
    cache = null;
  }

  // Life cycle overriding ALcd2DEditableShape and Object implementations

  /**
   * Resets the <code>cache</code> and <code>fBounds</code> fields on the cloned arcband
   * and returns the clone.
   */
  @Override
  public Object clone() {
    ALin2DEditableLonLatArcBand arc = (ALin2DEditableLonLatArcBand) super.clone();
    // Cache and bounds are reset so the clone never shares mutable buffers with this band. The
    // curve support field is left as super.clone() copied it.
    arc.fBounds = null;
    arc.cache = null;
    return arc;
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) return true;
    if (!super.equals(aObject)) return false;

    // The cast is safe only because super.equals has already returned true for aObject.
    ALin2DEditableLonLatArcBand other = (ALin2DEditableLonLatArcBand) aObject;

    return
        getCenter().equals(other.getCenter()) &&
        getMinRadius() == other.getMinRadius() &&
        getMaxRadius() == other.getMaxRadius() &&
        getStartAngle() == other.getStartAngle() &&
        getArcAngle() == other.getArcAngle() &&
        getEllipsoid().equals(other.getEllipsoid());
  }

  @Override
  public int hashCode() {
    // Different multipliers keep a swap of, for example, min and max radius from yielding the same
    // hash.
    long bits = Double.doubleToLongBits(3.0d * getMinRadius()) ^
                Double.doubleToLongBits(5.0d * getMaxRadius()) ^
                Double.doubleToLongBits(11.0d * getStartAngle()) ^
                Double.doubleToLongBits(13.0d * getArcAngle());

    return super.hashCode() ^
           getCenter().hashCode() ^
           (int) (bits ^ (bits >>> 32)) ^
           getEllipsoid().hashCode();
  }

  @Override
  public String toString() {
    return getClass().getName() +
           "(" +
           "center = " + getCenter() + ", " +
           "minRadius = " + getMinRadius() + ", " +
           "maxRadius = " + getMaxRadius() + ", " +
           "startAngle = " + getStartAngle() + ", " +
           "arcAngle = " + getArcAngle() +
           ")";
  }

  private synchronized TLinArcBandCurveSupport curveSupport() {
    // Built lazily and reset by invalidateBounds, so it always reflects the current geometry and
    // ellipsoid.
    if (arcBandCurveSupport == null) {
      arcBandCurveSupport = new TLinArcBandCurveSupport(
          this, getEllipsoid()
      );
    }
    return arcBandCurveSupport;
  }

  @Override
  public ILcdPoint getStartPoint() {
    return curveSupport().getStartPoint();
  }

  @Override
  public ILcdPoint getEndPoint() {
    return curveSupport().getEndPoint();
  }

  @Override
  public double getStartTangent2D() {
    return curveSupport().getStartTangent2D();
  }

  @Override
  public double getEndTangent2D() {
    return curveSupport().getEndTangent2D();
  }

  @Override
  public double getTangent2D(double aParam) {
    return curveSupport().getTangent2D(aParam);
  }

  @Override
  public double getLength2D(double aParam1, double aParam2) {
    return curveSupport().getLength2D(aParam1, aParam2);
  }

  @Override
  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    curveSupport().computePointSFCT(aParam, aPointSFCT);
  }

  @Override
  public String getInterpolation() {
    return curveSupport().getInterpolation();
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return curveSupport().getLineSegmentIntersectionCount(aP1, aP2);
  }

}
