/*
 * Models a band of an annulus on an ellipsoid: the points whose geodesic distance from a center
 * lies between a minimum and a maximum radius, and whose direction falls within an arc of angles.
 * A band angle maps to an ellipsoid azimuth as 90 minus the angle, and an azimuth maps back the
 * same way, so containment, corners and bounds share one convention. The bounding box, a
 * StadiumBuilder that answers the path queries, and a reference cache are all built lazily. Every
 * change to the ellipsoid or the center discards them, so the next query rebuilds them from
 * current values.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.math.geometry.GeometryMath;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.AbstractShape2D;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.MutablePoint3D;
import com.luciad.util.ForwardSampleMapper;
import com.luciad.util.ReferenceCache;

/**
 * Subclasses supply the center through getCenterPoint. Radii and angles are read through
 * getMinRadius, getMaxRadius, getStartAngle and getArcAngle rather than stored here.
 */
public abstract class ArcBand extends AbstractShape2D implements AreaShape, MutablePoint3D, ForwardSampleMapper {
  private Ellipsoid ellipsoid;

  /**
   * Lazily computed box; null means getBounds must recompute it.
   */
  private ILcd2DEditableBounds fBounds = null;
  /**
   * Created on the first insert and released when emptied; transient, so a deserialized band
   * starts without one and recreates it on demand.
   */
  private transient ReferenceCache cache = null;

  public ArcBand() {
    this(TLcdEllipsoid.DEFAULT_ELLIPSOID);
  }

  public ArcBand(Ellipsoid aEllipsoid) {
    ellipsoid = aEllipsoid;
  }

  // Methods that must be implemented ----------------------------------------------------------------------------------

  // Returns the center of this ArcBand;
  public abstract ILcd2DEditablePoint getCenterPoint();

  // Generic functionality ---------------------------------------------------------------------------------------------

  public Ellipsoid getEllipsoid() {
    return ellipsoid;
  }

  public void setEllipsoid(Ellipsoid aEllipsoid) {
    ellipsoid = aEllipsoid;
    // The cache and the bounds were computed on the old ellipsoid, so both are discarded.
    clearCache();
    invalidateBounds();
  }

  // Throws an IllegalArgumentException when radius < 0
  protected void checkMinRadius(double radius) {
    // Zero is accepted; only strictly negative values are rejected.
    if (radius < 0) {
      throw new IllegalArgumentException("Invalid radius," + radius + ": an arcband cannot have a negative minimum radius.");
    }
  }

  // Throws an IllegalArgumentException when radius < 0
  protected void checkMaxRadius(double radius) {
    if (radius < 0) {
      throw new IllegalArgumentException("Invalid radius," + radius + ": an arcband cannot have a negative maximum radius.");
    }
  }

  /**
   * Corners 0 and 1 are the inner and outer radius points along the start angle, and 2 and 3 are
   * the same along start plus arc angle; any other index leaves the result point unchanged.
   * Example: start angle 30 and arc angle 60 give azimuth 60 for corners 0 and 1, and azimuth 0
   * for corners 2 and 3.
   */
  @Override
  public void corner2DEditablePointSFCT(int cornerIndex, ILcd2DEditablePoint resultCornerPoint) {
    switch (cornerIndex) {
    case 0:
      ellipsoid.pointAtDistanceSFCT(getCenterPoint(), getMinRadius(), 90.0 - getStartAngle(), resultCornerPoint);
      break;
    case 1:
      ellipsoid.pointAtDistanceSFCT(getCenterPoint(), getMaxRadius(), 90.0 - getStartAngle(), resultCornerPoint);
      break;
    case 2:
      ellipsoid.pointAtDistanceSFCT(getCenterPoint(), getMinRadius(), 90.0 - (getStartAngle() + getArcAngle()), resultCornerPoint);
      break;
    case 3:
      ellipsoid.pointAtDistanceSFCT(getCenterPoint(), getMaxRadius(), 90.0 - (getStartAngle() + getArcAngle()), resultCornerPoint);
      break;
    }
  }

  /**
   * Turns the dragged position into a band angle and a geodesic distance seen from the center,
   * using the same radians-to-degrees and 90-minus mapping as contains2D, and hands both to
   * ArcUtils.applyCornerEdit.
   */
  @Override
  public void moveCornerPoint2D(int cornerIndex, double aLon, double aLat) {
    ILcd2DEditablePoint cntr = getCenterPoint();
    GeodesicPoint gp = new GeodesicPoint(aLon, aLat);
    ArcUtils.applyCornerEdit(
            this,
            cornerIndex,
            90.0 - 57.29577951308232 * ellipsoid.azimuthRadians(cntr, gp),
            ellipsoid.distanceBetween(cntr, gp)
    );
  }

  @Override
  public ILcdPoint getFocusPoint() {
    return getCenterPoint();
  }

  // Bounds Functionality ----------------------------------------------------------------------------------------------

  public synchronized void invalidateBounds() {
    // Also drops the path helper, so getArcHelper builds a new StadiumBuilder with the current
    // ellipsoid.
    fBounds = null;
    arcHelper = null;
  }

  /**
   * Approximates the box by sampling both radii at evenly spaced directions across the arc, then
   * pads it; called only from getBounds while the monitor is held.
   */
  private void calculateBounds() {
    // The current way is an approximation of the bounds.
    int segmentCount = 12;
    ILcd2DEditablePoint cntr = getCenterPoint();
    double minRad = getMinRadius();
    double maxRad = getMaxRadius();
    double sA = getStartAngle();
    double aA = getArcAngle();
    // With start angle 0 and arc angle 90, segSize is 7.5, and the azimuths visited run from 90
    // down to 0: 13 directions, 26 points.
    double segSize = aA / segmentCount;
    double angle = 90.0 - sA;
    GeodesicPoint gp = new GeodesicPoint();

    // First calculate first two points and create (empty) bounds.
    ellipsoid.pointAtDistanceSFCT(cntr, maxRad, angle, gp);
    if (fBounds == null) {
      fBounds = new GeoBox2D();
    }
    // Collapsing the box onto the first outer point discards any earlier extent, since
    // setToIncludePoint2D can only grow it.
    fBounds.move2D(gp);
    fBounds.setWidth(0.0);
    fBounds.setHeight(0.0);
    ellipsoid.pointAtDistanceSFCT(cntr, minRad, angle, gp);
    fBounds.setToIncludePoint2D(gp);

    for (int j = 0; j < segmentCount; j++) {
      angle -= segSize;

      // Max Radius
      ellipsoid.pointAtDistanceSFCT(cntr, maxRad, angle, gp);
      fBounds.setToIncludePoint2D(gp);

      // Min Radius
      ellipsoid.pointAtDistanceSFCT(cntr, minRad, angle, gp);
      fBounds.setToIncludePoint2D(gp);
    }

    // Increase the size of the bounds a bit in all dimensions to compensate for
    // inaccuracies resulting from this simple sampling algorithm
    double minLon = fBounds.getLocation().getX();
    double minLat = fBounds.getLocation().getY();
    double w = fBounds.getWidth();
    double h = fBounds.getHeight();
    // Pads each side by 4 percent of the width and height; a box 2 degrees wide and 1 high grows
    // by 0.08 in longitude and 0.04 in latitude at each edge.
    double EXTRA_MARGIN = 0.04;
    double maxLon = minLon + w + EXTRA_MARGIN * w;
    minLon -= EXTRA_MARGIN * w;
    // Latitude padding stops at plus or minus 90.
    double maxLat = Math.min(minLat + (1 + EXTRA_MARGIN) * h, 90.0);
    minLat = Math.max(minLat - EXTRA_MARGIN * h, -90.0);
    fBounds.setToIncludePoint2D(minLon, minLat);
    fBounds.setToIncludePoint2D(maxLon, maxLat);
  }

  /**
   * Synchronized with invalidateBounds so a box is never read while half computed; returns the
   * internal box itself.
   */
  @Override
  public synchronized ILcdBounds getBounds() {
    if (fBounds == null) {
      calculateBounds();
    }

    return fBounds;
  }


  @Override
  public boolean contains2D(double aLon, double aLat) {
    return contains2D(new GeodesicPoint(aLon, aLat));
  }

  @Override
  public boolean contains2D(ILcdPoint point2) {
    ILcd2DEditablePoint cntr = getCenterPoint();
    double minRad = getMinRadius();
    double maxRad = getMaxRadius();
    // The point's azimuth is turned into a band angle and tested against the arc first, so the
    // geodesic distance is computed only for points inside the angular range. Both radii are
    // inclusive.
    boolean hit = GeometryMath.isAngleInArc(getStartAngle(), getArcAngle(),
                                            90.0 - 57.29577951308232 * ellipsoid.azimuthRadians(cntr, point2));
    if (hit) {
      double dist = ellipsoid.distanceBetween(cntr, point2);
      hit = dist <= maxRad && dist >= minRad;
    }

    return hit;
  }


  /**
   * Takes effect only if getCenterPoint returns the band's own point rather than a copy; the cache
   * and bounds then follow the moved center.
   */
  @Override
  public void translate2D(double aDLon, double aDLat) {
    getCenterPoint().translate2D(aDLon, aDLat);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void move2D(double aDLon, double aDLat) {
    getCenterPoint().move2D(aDLon, aDLat);
    clearCache();
    invalidateBounds();
  }

  @Override
  public void insertIntoCache(Object key, Object value) {
    // Reads the field once, so a concurrent clearCache cannot null it between the check and the
    // insert.
    ReferenceCache tmp = cache;
    if (tmp == null) {
      tmp = new ReferenceCache();
      cache = tmp;
    }
    tmp.insertIntoCache(key, value);
  }

  @Override
  public Object getCachedObject(Object key) {
    ReferenceCache tmp = cache;
    return (tmp == null) ? null : tmp.getCachedObject(key);
  }

  @Override
  public Object removeCachedObject(Object key) {
    Object tmpObject = null;
    ReferenceCache tmp = cache;
    if (tmp != null) {
      tmpObject = tmp.removeCachedObject(key);
      if (tmp.size() == 0) {
        clearCache();
      }
    }
    return tmpObject;
  }

  @Override
  public void clearCache() {
    cache = null;
  }

  // Java Object Functionality -----------------------------------------------------------------------------------------

  @Override
  public Object clone() {
    // A shallow copy would share the original's bounds box and cache, so the clone drops both and
    // rebuilds them on demand.
    ArcBand cloned = (ArcBand) super.clone();
    // Copy Bounds lazily and set the cache to null
    cloned.fBounds = null;
    cloned.cache = null;
    return cloned;
  }

  @Override
  public boolean equals(Object obj) {
    // Short-circuit
    if (this == obj) {
      return true;
    }
    // Check class inequality.  Allows ArcBand subclasses to be equal.
    if (!super.equals(obj)) {
      return false;
    }

    // Must be an ArcBand
    ArcBand arcBand = (ArcBand) obj;

    // Doubles are compared with ==, so values must match exactly; the ellipsoid counts as well as
    // the shape parameters.
    return getCenterPoint().equals(arcBand.getCenterPoint()) &&
           getMinRadius() == arcBand.getMinRadius() &&
           getMaxRadius() == arcBand.getMaxRadius() &&
           getStartAngle() == arcBand.getStartAngle() &&
           getArcAngle() == arcBand.getArcAngle() &&
           getEllipsoid().equals(arcBand.getEllipsoid());
  }

  @Override
  public int hashCode() {
    // The relevant attributes are the minRadius, maxRadius, start angle, arc angle, the position of the center
    // and the ellipsoid.
    long minRadPrime = Double.doubleToLongBits(3 * getMinRadius());
    // Each value is scaled by a different factor before the XOR so that equal values do not
    // cancel: with both radii 100, the bit patterns of 300 and 500 are combined instead of two
    // identical patterns giving zero.
    long maxRadPrime = Double.doubleToLongBits(5 * getMaxRadius());
    long startAnglePrime = Double.doubleToLongBits(11 * getStartAngle());
    long arcAnglePrime = Double.doubleToLongBits(13 * getArcAngle());

    long prime = minRadPrime ^ maxRadPrime ^ startAnglePrime ^ arcAnglePrime;
    // Folds the 64-bit combination to 32 bits by XORing its high and low halves.
    return super.hashCode() ^ getCenterPoint().hashCode() ^ (int) (prime ^ (prime >>> 32)) ^ getEllipsoid().hashCode();

  }

  @Override
  public String toString() {
    return getClass().getName() + "(center = " + getCenterPoint() + ", minRadius = " + getMinRadius() + ", maxRadius = " + getMaxRadius() + ", startAngle = " + getStartAngle() + ", arcAngle = " + getArcAngle() + ")";
  }

  // ---------------------------------------------------------------------------------------------------
  // Arc helper
  // ---------------------------------------------------------------------------------------------------

  private StadiumBuilder arcHelper;

  /**
   * Built on first use with the current ellipsoid; synchronized with invalidateBounds, which
   * clears it.
   */
  private synchronized StadiumBuilder getArcHelper() {
    if (this.arcHelper == null) {
      this.arcHelper = new StadiumBuilder(this, getEllipsoid());
    }
    return this.arcHelper;
  }

  @Override
  public ILcdPoint getStartPoint() {
    return getArcHelper().getStartPoint();
  }

  @Override
  public ILcdPoint getEndPoint() {
    return getArcHelper().getEndPoint();
  }

  @Override
  public double getStartTangent2D() {
    return getArcHelper().getStartTangent2D();
  }

  @Override
  public double getEndTangent2D() {
    return getArcHelper().getEndTangent2D();
  }

  @Override
  public double getTangent2D(double t) {
    return getArcHelper().getTangent2D(t);
  }

  @Override
  public double getLength2D(double aT1, double aT2) {
    return getArcHelper().getLength2D(aT1, aT2);
  }

  @Override
  public void computePointSFCT(double aT, ILcd3DEditablePoint resultPoint3D) {
    getArcHelper().computePointSFCT(aT, resultPoint3D);
  }

  @Override
  public String getInterpolation() {
    return getArcHelper().getInterpolation();
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return getArcHelper().getLineSegmentIntersectionCount(aP1, aP2);
  }

  @Override
  public ILcdPoint getCenter() {
    return getCenterPoint();
  }
}
