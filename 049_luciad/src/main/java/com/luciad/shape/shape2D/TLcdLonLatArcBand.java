package com.luciad.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.shape.shape2D.ILcdSHPEditableMeasureList;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * <p>Represents the geographical equivalent of an arcband using geographic coordinates.</p>
 * <p>
 * An arcband is the area bounded by two concentric arcs and the two lines connecting the
 * end points of these arcs. The center of both arcs is the center of the arcband; the inner
 * and the outer arc are defined by the minRadius and the maxRadius attributes of the arcband,
 * relative to the center of the arcband. The extent of both arcs is defined by a start angle
 * and an arc angle.
 * </p>
 *
 * <p>Note that the minRadius and maxRadius properties cannot be negative.</p>
 *
 * <p>Angles are expressed in degrees, counter-clockwise, with 90 degrees pointing north.</p>
 */
public class TLcdLonLatArcBand extends ALcd2DEditableShape implements ILcd2DEditableArcBand, ILcdCache {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdLonLatArcBand.class.getName());

  static final long serialVersionUID = -5635190798380003736L;

  private ILcd2DEditablePoint center;
  private double minRadius;
  private double maxRadius;
  private double startAngle;
  private double arcAngle;
  private ILcdEllipsoid fEllipsoid;
  private ILcd2DEditableBounds fBounds;
  private transient TLcdCache cache;

  /**
   * Creates a new arcband with the default ellipsoid, at the coordinate 0,0 with a degenerate arcband, with 0 radius,
   * and a span of 0 angles.
   */
  public TLcdLonLatArcBand() {
    this(0, 0, 0, 0, 0, 0, TLcdEllipsoid.DEFAULT);
  }

  /**
   * Creates a new shape that is a copy of the specified arcband.
   */
  public TLcdLonLatArcBand(TLcdLonLatArcBand aLonLatArcBand) {
    this(aLonLatArcBand.getCenter(), aLonLatArcBand.getMinRadius(), aLonLatArcBand.getMaxRadius(), aLonLatArcBand.getStartAngle(), aLonLatArcBand.getArcAngle(), aLonLatArcBand.getEllipsoid()
    );
  }

  /**
   * Creates a new arcband with the given center and radius, and start and span angle.
   *
   * @param aCenter The center of the arcband in geodetic coordinates.
   * @param aMinRadius The minimum radius of the arcband from the center.
   * @param aMaxRadius The maximum radius of the arcband from the center.
   * @param aStartAngle The start angle of the arcband, measured in degrees, counter-clockwise, with 90 degrees being north.
   * @param aArcAngle The span angle of the arcband, measured in degrees.
   */
  public TLcdLonLatArcBand(ILcdPoint aCenter, double aMinRadius, double aMaxRadius, double aStartAngle, double aArcAngle) {
    this(aCenter, aMinRadius, aMaxRadius, aStartAngle, aArcAngle, TLcdEllipsoid.DEFAULT);
  }

  /**
   * Creates a new arcband with the given center and radius, and start and span angle, on  the provided ellipsoid.
   *
   * @param aCenter The center of the arcband in geodetic coordinates.
   * @param aMinRadius The minimum radius of the arcband from the center.
   * @param aMaxRadius The maximum radius of the arcband from the center.
   * @param aStartAngle The start angle of the arcband, measured in degrees, counter-clockwise, with 90 degrees being north.
   * @param aArcAngle The span angle of the arcband, measured in degrees.
   * @param aEllipsoid The ellipsoid used to compute the corners of the arcband
   */
  public TLcdLonLatArcBand(ILcdPoint aCenter, double aMinRadius, double aMaxRadius, double aStartAngle, double aArcAngle, ILcdEllipsoid aEllipsoid) {
    this(aCenter.getX(), aCenter.getY(), aMinRadius, aMaxRadius, aStartAngle, aArcAngle, aEllipsoid);
  }

  /**
   * Creates a new arcband with the given center and radius, start and span angle, on the provided ellipsoid.
   *
   * @param aCenterLon The lon of the center of the arcband in geodetic coordinates.
   * @param aCenterLat The lat of the center of the arcband in geodetic coordinates
   * @param aMinRadius The minimum radius of the arcband from the center.
   * @param aMaxRadius The maximum radius of the arcband from the center.
   * @param aStartAngle The start angle of the arcband, measured in degrees, counter-clockwise, with 90 degrees being north.
   * @param aArcAngle The span angle of the arcband, measured in degrees.
   * @param aEllipsoid The ellipsoid used to compute the corners of the arcband
   */
  public TLcdLonLatArcBand(double aCenterLon, double aCenterLat, double aMinRadius, double aMaxRadius, double aStartAngle, double aArcAngle, ILcdEllipsoid aEllipsoid) {
    // The center is always a fresh point, so later moves of the caller's point never reach this
    // arcband and edits here never reach the caller.
    center = new TLcdLonLatPoint(aCenterLon, aCenterLat);
    // Both radii are checked before any field is written, so a negative value leaves the object
    // unchanged; minRadius is not required to be below maxRadius.
    checkMinRadius(aMinRadius);
    checkMaxRadius(aMaxRadius);
    minRadius = aMinRadius;
    maxRadius = aMaxRadius;
    startAngle = aStartAngle;
    arcAngle = aArcAngle;
    fEllipsoid = aEllipsoid;
  }

  /**
   * Returns the ellipsoid used to compute the corners of the arcband.
   */
  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  /**
   * Sets the ellipsoid to use for computing the arcband corners.
   *
   * @param aEllipsoid the ellipsoid to use for computing the arcband corners.
   */
  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
    clearCache();
    invalidateBounds();
  }

  @Override
  public final ILcdPoint getCenter() {
    return center;
  }

  /**
   * Changes the min radius of the arcband, given the provided radius.
   * If a radius smaller than 0 was given, an IllegalArgumentException will
   * be thrown.
   * @param aMinRadius The new min radius of the arcband.
   */
  @Override
  public void setMinRadius(double aMinRadius) {
    checkMinRadius(aMinRadius);
    minRadius = aMinRadius;
    clearCache();
    invalidateBounds();
  }

  private void checkMinRadius(double aRadius) {
    if (aRadius < 0) {
      throw new IllegalArgumentException("Invalid radius," + aRadius + ": an arcband cannot have a negative minimum radius.");
    }
  }

  private void checkMaxRadius(double aRadius) {
    if (aRadius < 0) {
      throw new IllegalArgumentException("Invalid radius," + aRadius + ": an arcband cannot have a negative maximum radius.");
    }
  }

  @Override
  public final double getMinRadius() {
    return minRadius;
  }

  /**
   * Changes the max radius of the arcband, given the provided radius.
   * If a radius smaller than 0 was given, an IllegalArgumentException will
   * be thrown.
   * @param aMaxRadius The new max radius of the arcband.
   */
  @Override
  public void setMaxRadius(double aMaxRadius) {
    checkMaxRadius(aMaxRadius);
    maxRadius = aMaxRadius;
    clearCache();
    invalidateBounds();
  }

  @Override
  public final double getMaxRadius() {
    return maxRadius;
  }

  @Override
  public final double getStartAngle() {
    return startAngle;
  }

  /**
   * Changes the start angle of the arcband, measured in degrees,
   * counter-clockwise, with 90 degrees being north.
   * @param aStartAngle The new start angle of the arcband.
   */
  @Override
  public void setStartAngle(double aStartAngle) {
    startAngle = aStartAngle;
    clearCache();
    invalidateBounds();
  }

  @Override
  public final double getArcAngle() {
    return arcAngle;
  }

  /**
   * Changes the arc angle of the arcband.
   * @param aArcAngle The new span angle of the arcband.
   */
  @Override
  public void setArcAngle(double aArcAngle) {
    arcAngle = aArcAngle;
    clearCache();
    invalidateBounds();
  }

  /**
   * Computes the corner specified by the argument in geodetic coordinates and stores it in the given point.
   * @param aCorner the index of the corner, from 0 to 3.
   * @param aPoint the point in which the corner is stored.
   */
  @Override
  public void corner2DEditablePointSFCT(int aCorner, ILcd2DEditablePoint aPoint) {
    // Corners 0 and 1 lie on the start edge, 2 and 3 on the end edge; even indices use minRadius,
    // odd ones maxRadius. Any other index leaves aPoint untouched.
    switch (aCorner) {
      case 0: {
        // Angles here run counter-clockwise from east while the ellipsoid takes an azimuth
        // clockwise from north, hence 90 minus the angle: a start angle of 90 (north) gives
        // azimuth 0.
        fEllipsoid.geodesicPointSFCT(center, minRadius, 90 - startAngle, aPoint);
        break;
      }
      case 1: {
        fEllipsoid.geodesicPointSFCT(center, maxRadius, 90 - startAngle, aPoint);
        break;
      }
      case 2: {
        fEllipsoid.geodesicPointSFCT(center, minRadius, 90 - (startAngle + arcAngle), aPoint);
        break;
      }
      case 3: {
        fEllipsoid.geodesicPointSFCT(center, maxRadius, 90 - (startAngle + arcAngle), aPoint);
        break;
      }
    }
  }

  /**
   * Moves the provided corner point to the position specified. The new position is
   * converted into an angle and a radius relative to the center of the arcband.
   * @param aCorner The corner to move.
   * @param aX the X coordinate the corner will move to.
   * @param aY the Y coordinate the corner will move to.
   */
  @Override
  public void moveCornerPoint2D(int aCorner, double aX, double aY) {
    TLcdLonLatPoint corner_point = new TLcdLonLatPoint(aX, aY);

    // compute new forward azimuth
    double azimuth_in_rad = fEllipsoid.forwardAzimuth2D(center, corner_point);            // result in radians

    // getCorner returns points in angles,  use same representation
    double angle = 90 - azimuth_in_rad * (180 / Math.PI);

    // compute new radius
    double radius = fEllipsoid.geodesicDistance(center, corner_point);

    // use utility method in ILcdSHPEditableMeasureList
    ILcdSHPEditableMeasureList.setCornerPolar(this, aCorner, angle, radius);
  }

  /**
   * Returns the point with which the display of this arcband should point to. This
   * point can be used in highlights and tool-tips to indicate the position of this
   * arcband.
   *
   * @return The center of this arcband.
   */
  @Override
  public ILcdPoint getFocusPoint() {
    return getCenter();
  }

  private synchronized void invalidateBounds() {
    fBounds = null;
  }

  private synchronized void calculateBounds() {
    // The outline is sampled at 13 angles (start plus 12 steps); extreme points between samples
    // can fall outside, which the margin below is meant to absorb.
    int steps = 12;
    double dangle = arcAngle / steps;
    double azimuth = 90 - startAngle;

    TLcdLonLatPoint llp = new TLcdLonLatPoint();
    fEllipsoid.geodesicPointSFCT(center, maxRadius, azimuth, llp);

    if (fBounds == null) {
      fBounds = new TLcdLonLatBounds();
    }
    // Starting from a zero-size box at the first outer point makes any earlier bounds content
    // irrelevant when the object is reused.
    fBounds.move2D(llp);
    fBounds.setWidth(0);
    fBounds.setHeight(0);
    fEllipsoid.geodesicPointSFCT(center, minRadius, azimuth, llp);
    fBounds.setToIncludePoint2D(llp);

    for (int i = 0; i < steps; i++) {
      azimuth -= dangle;
      fEllipsoid.geodesicPointSFCT(center, maxRadius, azimuth, llp);
      fBounds.setToIncludePoint2D(llp);

      // The inner arc is sampled at the same angles.
      fEllipsoid.geodesicPointSFCT(center, minRadius, azimuth, llp);
      fBounds.setToIncludePoint2D(llp);
    }

    // enlarge the bounds a bit
    double min_lon = fBounds.getLocation().getX();
    double min_lat = fBounds.getLocation().getY();
    double width = fBounds.getWidth();
    double height = fBounds.getHeight();
    // Each side grows by 4% of the span, e.g. a 10 degree wide box gains 0.4 degrees west and
    // east; latitudes are clamped to the poles.
    double margin = 0.04;
    double newminlon = min_lon - margin * width;
    double newmaxlon = min_lon + width + margin * width;
    double newminlat = Math.max(min_lat - margin * height, -90);
    double newmaxlat = Math.min(min_lat + ((1 + margin) * height), 90);

    fBounds.setToIncludePoint2D(newminlon, newminlat);
    fBounds.setToIncludePoint2D(newmaxlon, newmaxlat);

    // An arcband around a pole covers every longitude, so the box then spans 360 degrees and
    // reaches up to 90 or down to -90.
    if (contains2D(0.0, 90)) {             // north pole
      fBounds.setWidth(360);
      fBounds.setHeight(90 - fBounds.getLocation().getY());
    } else if (contains2D(0.0, -90)) {     // south pole
      fBounds.setWidth(360);
      // The old top edge is kept while the bottom is moved to -90, so height becomes top + 90.
      height = fBounds.getLocation().getY() + fBounds.getHeight();
      fBounds.setHeight(height + 90);
      fBounds.move2D(fBounds.getLocation().getX(), -90);
    }
  }

  @Override
  public synchronized ILcdBounds getBounds() {
    // Bounds are rebuilt lazily after any setter clears them; both methods synchronize on this
    // object so a caller never sees half-computed bounds.
    if (fBounds == null) {
      calculateBounds();
    }

    return fBounds;
  }

  @Override
  public boolean contains2D(double aLon, double aLat) {
    return contains2D(new TLcdLonLatPoint(aLon, aLat));
  }

  @Override
  public boolean contains2D(ILcdPoint aLLP) {
    // check if within angle
    double azimuth = fEllipsoid.forwardAzimuth2D(center, aLLP) * (180 / Math.PI);
    double angle = 90 - azimuth;
    // The angle test is done first because it is cheaper than a geodesic distance; both radius
    // limits are inclusive.
    boolean contains = TLcdCartesian.containsAngle(startAngle, arcAngle, angle);

    // check radius
    if (contains) {
      double distance = fEllipsoid.geodesicDistance(center, aLLP);
      contains = (distance <= maxRadius && distance >= minRadius);
    }
    return contains;
  }

  /**
   * Translate the arcband over a specified distance.
   * The translation will only affect the arcband's center.
   * A call to this method is equivalent to calling:
   * {@code move2D(getCenter().getX() + aXDistance, getCenter().getY() + aYDistance);}.
   * @param x the distance in x direction over which to translate the arc
   * @param y the distance in y direction over which to translate the arc
   */
  @Override
  public void translate2D(double x, double y) {
    center.translate2D(x, y);
    clearCache();
    invalidateBounds();
  }

  /**
   * Move the centre of the arcband to the given location.
   * @param x the new x location of the center.
   * @param y the new y location of the center.
   */
  @Override
  public void move2D(double x, double y) {
    center.move2D(x, y);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    if (cache == null) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    Object value = null;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return value;
  }

  @Override
  public void clearCache() {
    // Dropping the whole cache on every geometry change keeps cached derived data from outliving
    // the shape it was computed for.
    cache = null;
  }

  @Override
  public Object clone() {
    try {
      TLcdLonLatArcBand arc = (TLcdLonLatArcBand) super.clone();
      // The center is deep-copied so moving the clone never moves the original; bounds and cache
      // are reset so the clone recomputes from its own state.
      arc.center = (ILcd2DEditablePoint) this.center.clone();
      arc.fBounds = null;
      arc.cache = null;
      return arc;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @Override
  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }
    if (!super.equals(aObject)) {
      return false;
    }

    // The cast relies on super.equals having already rejected objects of another class.
    TLcdLonLatArcBand other = (TLcdLonLatArcBand) aObject;

    return getCenter().equals(other.getCenter()) &&
           getMinRadius() == other.getMinRadius() &&
           getMaxRadius() == other.getMaxRadius() &&
           getStartAngle() == other.getStartAngle() &&
           getArcAngle() == other.getArcAngle() &&
           getEllipsoid().equals(other.getEllipsoid());
  }

  @Override
  public int hashCode() {
    // Each field is scaled by a different factor so that swapping, say, the min and max radius
    // changes the hash.
    long bits = Double.doubleToLongBits(3.0 * getMinRadius()) ^
                Double.doubleToLongBits(5.0 * getMaxRadius()) ^
                Double.doubleToLongBits(11.0 * getStartAngle()) ^
                Double.doubleToLongBits(13.0 * getArcAngle());

    return super.hashCode() ^
           getCenter().hashCode() ^
           (int) (bits ^ (bits >>> 32)) ^
           getEllipsoid().hashCode();
  }

  @Override
  public String toString() {
    return getClass().getName() +
           "(center = " + getCenter() +
           ", minRadius = " + getMinRadius() +
           ", maxRadius = " + getMaxRadius() +
           ", startAngle = " + getStartAngle() +
           ", arcAngle = " + getArcAngle() +
           ")";
  }

  // Rethrows the given throwable unchanged, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable aThrowable) throws T {
    // The unchecked cast lets a checked exception from clone pass through without a throws clause;
    // the declared return type only lets callers write "throw".
    throw (T) aThrowable;
  }

}
