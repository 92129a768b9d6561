package com.luciad.shape.shape2D;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.arc.ArcGeodesyUtil;
import com.luciad.internal.shape.BoundsUtil;
import com.luciad.internal.shape.shape2D.ArcUtils;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.ReferenceCache;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import lombok.SneakyThrows;

public class ArcBand extends AbstractShape2D implements MutablePoint3D, ILcdCache {

  private static Logger sLogger = LoggerFactory.getLogger(ArcBand.class.getName());

  static final long serialVersionUID = -5635190798380003736L;

  /**
   * Position of the center of this arcband.
   */
  private ILcd2DEditablePoint center;
  /**
   * Minimum radius of this arcband.
   */
  private double minRadius;
  /**
   * Maximum radius of this arcband.
   */
  private double maxRadius;
  /**
   * Start angle of this arcband.
   */
  private double startAngle;
  /**
   * Arc angle of this arcband.
   */
  private double arcAngle;

  private Ellipsoid ellipsoid;

  private ILcd2DEditableBounds fBounds;

  public ArcBand() {
    // The default arcband has a center at 0,0, both radii 0 and an empty arc.
    this(0, 0, 0, 0, 0, 0, TLcdEllipsoid.DEFAULT);
  }

  public ArcBand(ArcBand arcBand) {
    this(arcBand.getCenter(), arcBand.getMinRadius(), arcBand.getMaxRadius(), arcBand.getStartAngle(), arcBand.getArcAngle(), arcBand.getEllipsoid());
  }

  public ArcBand(ILcdPoint center, double minRadius, double maxRadius, double startAngle, double arcAngle) {
    this(center, minRadius, maxRadius, startAngle, arcAngle, TLcdEllipsoid.DEFAULT);
  }

  public ArcBand(ILcdPoint center, double minRadius, double maxRadius, double startAngle, double arcAngle, Ellipsoid ellipsoid) {
    this(center.getX(), center.getY(), minRadius, maxRadius, startAngle, arcAngle, ellipsoid);
  }

  public ArcBand(double x, double y, double minRadius, double maxRadius, double startAngle, double arcAngle, Ellipsoid ellipsoid) {
    // The center is always a new point, so the caller's point is never shared.
    this.center = new GeodesicPoint(x, y);
    checkMinRadius(minRadius);
    // Only negative radii are rejected; a minRadius larger than maxRadius is accepted, and then
    // contains2D finds no point.
    checkMaxRadius(maxRadius);
    this.minRadius = minRadius;
    this.maxRadius = maxRadius;
    this.startAngle = startAngle;
    this.arcAngle = arcAngle;
    this.ellipsoid = ellipsoid;
  }

  public Ellipsoid getEllipsoid() {
    return ellipsoid;
  }

  public void setEllipsoid(Ellipsoid ellipsoid) {
    this.ellipsoid = ellipsoid;
    clearCache();
    invalidateBounds();
  }

  public final ILcdPoint getCenter() {
    return center;
  }

  /**
   * This setter changes minRadius despite its name; setY sets maxRadius, setZ startAngle and setM
   * arcAngle.
   */
  public void setX(double minRadius) {
    checkMinRadius(minRadius);
    this.minRadius = minRadius;
    clearCache();
    invalidateBounds();
  }

  private void checkMinRadius(double minRadius) {
    if (minRadius < 0) {
      throw new IllegalArgumentException(
          "Invalid radius," + minRadius + ": an arcband cannot have a negative minimum radius."
      );
    }
  }

  private void checkMaxRadius(double maxRadius) {
    if (maxRadius < 0) {
      throw new IllegalArgumentException(
          "Invalid radius," + maxRadius + ": an arcband cannot have a negative maximum radius."
      );
    }
  }

  public final double getMinRadius() {
    return minRadius;
  }

  public void setY(double maxRadius) {
    checkMaxRadius(maxRadius);
    this.maxRadius = maxRadius;
    clearCache();
    invalidateBounds();
  }

  public final double getMaxRadius() {
    return maxRadius;
  }

  public final double getStartAngle() {
    return startAngle;
  }

  public void setZ(double startAngle) {
    this.startAngle = startAngle;
    clearCache();
    invalidateBounds();
  }

  public final double getArcAngle() {
    return arcAngle;
  }

  public void setM(double arcAngle) {
    this.arcAngle = arcAngle;
    clearCache();
    invalidateBounds();
  }

  public void corner2DEditablePointSFCT(int index, ILcd2DEditablePoint result) {
    switch (index) {
      case 0:
        // Angles count counterclockwise from east, while the azimuth counts clockwise from north,
        // so the azimuth is 90 minus the angle. Indices 0 and 1 lie on the start ray at the inner
        // and outer radius, 2 and 3 on the end ray; any other index leaves result unchanged.
        ellipsoid.geodesicPointSFCT(center, minRadius, 90 - startAngle, result);
        break;
      case 1:
        ellipsoid.geodesicPointSFCT(center, maxRadius, 90 - startAngle, result);
        break;
      case 2:
        ellipsoid.geodesicPointSFCT(center, minRadius, 90 - (startAngle + arcAngle), result);
        break;
      case 3:
        ellipsoid.geodesicPointSFCT(center, maxRadius, 90 - (startAngle + arcAngle), result);
        break;
    }
  }

  @Override
  public void setPointAt(int index, double x, double y) {
    GeodesicPoint point = new GeodesicPoint(x, y);
    // The azimuth is converted from radians to degrees and from north-based to east-based angles,
    // the reverse of corner2DEditablePointSFCT.
    double angle = 90 - 57.29577951308232 * ellipsoid.forwardAzimuth(center, point);
    ArcUtils.applyCornerEdit(this, index, angle, ellipsoid.geodesicDistance(center, point));
  }

  public ILcdPoint getFocusPoint() {
    return getCenter();
  }

  private synchronized void invalidateBounds() {
    fBounds = null;
  }

  private synchronized void calculateBounds() {
    if (fBounds == null) {
      fBounds = new GeoBox2D();
    }
    // The outer arc alone can miss the inner ends, so those two are added below.
    ArcGeodesyUtil.includeArcPoints(ellipsoid, center, maxRadius, startAngle, arcAngle, fBounds);

    //also include some potentially extreme points of this arcband:
    //1. the start and end points on the minimum radius
    GeodesicPoint point = new GeodesicPoint();
    corner2DEditablePointSFCT(0, point);
    fBounds.setToIncludePoint2D(point);
    corner2DEditablePointSFCT(2, point);
    fBounds.setToIncludePoint2D(point);

    //2. the north pole, if included in the arcband
    point.move2D(0, 90);
    // A pole does not show up at the edge of the sampled arcs, so it is tested by containment.
    if (this.contains2D(point)) {
      fBounds.setToIncludePoint2D(point);
      //a pole inside the arcband makes the bounds span all longitudes
      fBounds.move2D(-180, fBounds.getLocation().getY());
      fBounds.setWidth(360);
    }
    //3. the south pole, if included in the arcband
    point.move2D(0, -90);
    if (this.contains2D(point)) {
      fBounds.setToIncludePoint2D(point);
      //a pole inside the arcband makes the bounds span all longitudes
      fBounds.move2D(-180, fBounds.getLocation().getY());
      fBounds.setWidth(360);
    }

    // Enlarge the bounds by a small margin.
    BoundsUtil.inflate(fBounds, 1.e-12);
  }

  public synchronized ILcdBounds getBounds() {
    if (fBounds == null) {
      calculateBounds();
    }
    return fBounds;
  }

  public boolean contains2D(double x, double y) {
    return contains2D(new GeodesicPoint(x, y));
  }

  /**
   * Determines whether a point lies inside the arcband: its direction from the center
   * lies within the arc (or it is the center itself) and its distance from the center
   * lies between the minimum and the maximum radius.
   */
  public boolean contains2D(ILcdPoint point) {
    // The radians-to-degrees factor and 90 minus convert to the east-based counterclockwise angle
    // used by startAngle.
    double angle = 90 - ellipsoid.forwardAzimuth(center, point) * 57.29577951308232;


    //Non-strict check: points on the border count as inside.
    boolean angleContains = (com.luciad.math.angle.AngleUtil.isInArc(startAngle, arcAngle, angle) || point.equals(center));
    if (angleContains) {
      double dist = ellipsoid.geodesicDistance(center, point);
      return dist <= maxRadius && dist >= minRadius;
    } else {
      return false;
    }

  }

  public void translate2D(double dx, double dy) {
    center.translate2D(dx, dy);
    clearCache();
    invalidateBounds();
  }

  public void move2D(double x, double y) {
    center.move2D(x, y);
    clearCache();
    invalidateBounds();
  }

  private transient ReferenceCache cache;

  public void insertIntoCache(Object key, Object data) {
    if (cache == null) {
      cache = new ReferenceCache();
    }
    cache.insertIntoCache(key, data);
  }

  public Object getCachedObject(Object key) {
    return (cache == null) ? null : cache.getCachedObject(key);
  }

  public Object removeCachedObject(Object key) {
    Object oldCachedObject = null;
    if (cache != null) {
      oldCachedObject = cache.removeCachedObject(key);
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return oldCachedObject;
  }

  public void clearCache() {
    cache = null;
  }

  /**
   * Returns a clone of this arcband with its own copy of the center point.
   * Bounds and cached data are not copied.
   */
  @SneakyThrows
  public Object clone() {
    ArcBand result = (ArcBand) super.clone();
    // The center is cloned so that moving the clone does not move the original; bounds and cache
    // are rebuilt on demand.
    result.center = (ILcd2DEditablePoint) center.clone();
    result.fBounds = null;
    result.cache = null;
    return result;
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The cast below relies on super.equals having rejected objects of another class.
    if (!super.equals(o)) {
      return false;
    }

    ArcBand other = (ArcBand) o;

    return getCenter().equals(other.getCenter()) &&
           getMinRadius() == other.getMinRadius() &&
           getMaxRadius() == other.getMaxRadius() &&
           getStartAngle() == other.getStartAngle() &&
           getArcAngle() == other.getArcAngle() &&
           getEllipsoid().equals(other.getEllipsoid());
  }

  public int hashCode() {
    // Do not take bounds into account as they are only a derived property.
    long localHash = Double.doubleToLongBits(3.0 * getMinRadius()) ^
                     Double.doubleToLongBits(5.0 * getMaxRadius()) ^
                     Double.doubleToLongBits(11.0 * getStartAngle()) ^
                     Double.doubleToLongBits(13.0 * getArcAngle());
    return super.hashCode() ^
           getCenter().hashCode() ^
           (int) (localHash ^ (localHash >>> 32)) ^
           getEllipsoid().hashCode();
  }

  /**
   * Prints the center, minRadius, maxRadius, startAngle and arcAngle information of the arcband.
   */
  public String toString() {
    return getClass().getName() + "(center = " + getCenter()
           + ", minRadius = " + getMinRadius()
           + ", maxRadius = " + getMaxRadius()
           + ", startAngle = " + getStartAngle()
           + ", arcAngle = " + getArcAngle() + ")";
  }

}
