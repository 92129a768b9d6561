/*
 * Models an ellipse on an ellipsoid whose center is a lon/lat point, whose axes a and b are
 * geodesic lengths and whose rotation is an angle in degrees; the center, axes and rotation come
 * from abstract or inherited accessors. Corner points, containment and bounds are worked out by
 * turning compass azimuths into angles from the rotated a axis and stepping geodesically from the
 * center. Bounds and curve support are built lazily and dropped by invalidateBounds, and the cache
 * map is created on first insert. translate2D, move2D and setEllipsoid clear both, and clone
 * resets all derived state.
 */
package com.luciad.internal.shape.shape2D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdRing;
import com.luciad.shape.shape2D.ALcd2DEditableShape;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableEllipse;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.ILcdCache;
import com.luciad.util.TLcdCache;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdLonLatCoord;

/**
 * A general implementation of the ILcd2DEditableEllipse interface for defining Ellipses in Lat/Lon coordinates.
 * The Center of the Ellipse is a Geographic point, the a and b axis are expressed in meters and the
 * rotation is in arc degrees.
 *
 * @see ILcdEllipsoid
 */
public abstract class ALin2DEditableLonLatEllipse extends ALcd2DEditableShape implements ILcdRing,
                                                                                         ILcd2DEditableEllipse,
                                                                                         ILcdCache {

  /**
   * Every geodesic distance, azimuth and point computation uses this ellipsoid, and it is also
   * handed to the curve support when that is built.
   */
  private ILcdEllipsoid fEllipsoid = null;
  /**
   * Null means stale; getBounds recomputes it on the next call.
   */
  private ILcd2DEditableBounds fBounds = null;

  // Cache is used to store topological things derived from shapes
  private transient TLcdCache cache;
  /**
   * Built with this shape and the ellipsoid on first use by the curve methods, and reset to null
   * by invalidateBounds and clone.
   */
  private TLinEllipseCurveSupport curveSupport;

  public ALin2DEditableLonLatEllipse() {
    this(TLcdEllipsoid.DEFAULT);
  }

  public ALin2DEditableLonLatEllipse(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
  }

  public ILcdEllipsoid getEllipsoid() {
    return fEllipsoid;
  }

  public void setEllipsoid(ILcdEllipsoid aEllipsoid) {
    fEllipsoid = aEllipsoid;
    // Cached objects and bounds depend on the ellipsoid, so both are discarded.
    clearCache();
    invalidateBounds();
  }

  private void checkSemiMajorAxis(double aA) {
    // Zero is accepted; only a negative length is rejected.
    if (aA < 0.0)
      throw new IllegalArgumentException("Invalid length of the semi-major axis," + aA   //NON NLS
                                         + ": an ellipse cannot have a negative length of a semi-major axis."); //NON NLS
  }

  private void checkSemiMinorAxis(double aB) {
    if (aB < 0.0)
      throw new IllegalArgumentException("Invalid length of the semi-minor axis," + aB   //NON NLS
                                         + ": an ellipse cannot have a negative length of a semi-minor axis."); //NON NLS
  }

  // Implementations for ILcd2DEditableEllipse.

  public abstract ILcd2DEditablePoint getCenter();

  public ILcdPoint getFocusPoint() {
    return getCenter();
  }

  public void corner2DEditablePointSFCT(int aCorner, ILcd2DEditablePoint a2DEditablePointSFCT) {
    double azimuth = 0;
    // Corners 0 and 2 are the ends of the a axis and corners 1 and 3 the ends of the b axis, with
    // 90 - rotAngle turning the rotation into a compass azimuth; with rotAngle 30, corner 0 lies
    // at azimuth 60 and corner 1 at -30. Any other corner value leaves the azimuth at 0, due
    // north.
    switch (aCorner) {
      case 0:
        azimuth = 90 - getRotAngle();
        break;
      case 1:
        azimuth = 90 - getRotAngle() - 90;
        break;
      case 2:
        azimuth = 90 - getRotAngle() + 180;
        break;
      case 3:
        azimuth = 90 - getRotAngle() + 90;
        break;

    }

    // The angle passed is measured from the a axis: for corner 0 it is 90 - (90 - rot) - rot = 0,
    // and for corner 1 it is 90 + rot - rot = 90, so the step length is a or b.
    double distance = TLcdCartesian.ellipticalDistance2D(getA(), getB(), 90 - azimuth - getRotAngle());
    fEllipsoid.geodesicPointSFCT(getCenter(), distance, azimuth, a2DEditablePointSFCT);
  }

  public void updateForCornerPoint2D(int aCorner, ILcdPoint aPoint) {
    switch (aCorner) {
      case 0: {
        double major_radius = fEllipsoid.geodesicDistance(getCenter(), aPoint);
        // forwardAzimuth2D returns radians, while the rotation is kept in degrees.
        double rotation = fEllipsoid.forwardAzimuth2D(getCenter(), aPoint) * TLcdConstant.RAD2DEG;
        setA(major_radius);
        // This inverts the corner 0 formula: a point due east (azimuth 90) gives rotation 0, and a
        // point due north gives 0 - 90 = -90. Normalizing as a longitude keeps the result in the
        // longitude range.
        setRotAngle(TLcdLonLatCoord.normalizeLon(90 - rotation));
        break;
      }
      case 1: {
        double minor_radius = fEllipsoid.geodesicDistance(getCenter(), aPoint);
        double rotation = fEllipsoid.forwardAzimuth2D(getCenter(), aPoint) * TLcdConstant.RAD2DEG;
        setB(minor_radius);
        // A point at azimuth 330 gives -330, which normalizes to 30, the same rotation that
        // corner1 would place at azimuth -30.
        setRotAngle(TLcdLonLatCoord.normalizeLon(90 - rotation - 90));
        break;
      }
      case 2: {
        double major_radius = fEllipsoid.geodesicDistance(getCenter(), aPoint);
        double rotation = fEllipsoid.forwardAzimuth2D(getCenter(), aPoint) * TLcdConstant.RAD2DEG;
        setA(major_radius);
        setRotAngle(TLcdLonLatCoord.normalizeLon(90 - rotation - 180));
        break;
      }
      case 3: {
        double minor_radius = fEllipsoid.geodesicDistance(getCenter(), aPoint);
        double rotation = fEllipsoid.forwardAzimuth2D(getCenter(), aPoint) * TLcdConstant.RAD2DEG;
        setB(minor_radius);
        setRotAngle(TLcdLonLatCoord.normalizeLon(90 - rotation + 90));
        break;
      }
    }
  }

  /**
   * Invalidates the existing bounds.
   */
  protected synchronized void invalidateBounds() {
    // Curve support is also dropped so that the curve methods rebuild from the current geometry.
    fBounds = null;
    curveSupport = null;
  }

  private void calculateBounds() {
    ILcd2DEditablePoint center = getCenter();
    double semiMajor = getA();
    double semiMinor = getB();
    double rotAngle = getRotAngle();
    // Samples the outline at 12 azimuths 30 degrees apart, plus the axis ends when the rotation
    // falls off that grid.
    int steps = 12;
    double dangle = 360d / steps;
    double azimuth = 0;
    if (fBounds == null) {
      fBounds = new TLcdLonLatBounds();
    }
    // The bounds start as a zero-size box at the center and grow with each sampled point.
    fBounds.move2D(center);
    fBounds.setWidth(0);
    fBounds.setHeight(0);
    TLcdLonLatPoint llp = new TLcdLonLatPoint();

    //Calculate the distance from the center to the equator:
    double distance_center_equator = fEllipsoid.meridionalArcDistance(getCenter().getY(), getCenter().getCosY(), getCenter().getSinY());
    double circumference = 1.0001965729312126E07;  //This is the distance from the equator to a pole.

    //Include the point due north of the center
    double distance = TLcdCartesian.ellipticalDistance2D(semiMajor, semiMinor, 90 - rotAngle);
    fEllipsoid.geodesicPointSFCT(center, distance, azimuth, llp);
    fBounds.setToIncludePoint2D(llp);
    // If the step north plus the center's arc distance from the equator exceeds the
    // equator-to-pole distance, the outline passes over the north pole, so the bounds span all
    // longitudes and reach latitude 90.
    if (distance + distance_center_equator > circumference) {
      fBounds.setWidth(360);
      fBounds.setToIncludePoint2D(0.0, 90.0);
    }
    azimuth -= dangle;

    //Include the points on the western side, going counter-clockwise from north to south
    for (int i = 1; i < steps / 2; i++) {
      // The first loop covers azimuths -30 to -150, then the south point is at -180.
      distance = TLcdCartesian.ellipticalDistance2D(semiMajor, semiMinor, 90 - azimuth - rotAngle);
      fEllipsoid.geodesicPointSFCT(center, distance, azimuth, llp);
      fBounds.setToIncludePoint2D(llp);
      azimuth -= dangle;
    }

    //Include the point due south of the center
    distance = TLcdCartesian.ellipticalDistance2D(semiMajor, semiMinor, 90 - azimuth - rotAngle);
    fEllipsoid.geodesicPointSFCT(center, distance, azimuth, llp);
    fBounds.setToIncludePoint2D(llp);
    // Subtracting the center's signed arc distance tests whether the step south passes over the
    // south pole.
    if (distance - distance_center_equator > circumference) {
      fBounds.setWidth(360);
      fBounds.setToIncludePoint2D(0.0, -90.0);
    }
    azimuth -= dangle;

    //Include the points on the eastern side, going counter-clockwise from south back to north
    for (int i = steps / 2 + 1; i <= steps; i++) {
      // Runs for i = 7 to 12, so azimuths -210 to -360; the last point repeats due north.
      distance = TLcdCartesian.ellipticalDistance2D(semiMajor, semiMinor, 90 - azimuth - rotAngle);
      fEllipsoid.geodesicPointSFCT(center, distance, azimuth, llp);
      fBounds.setToIncludePoint2D(llp);
      azimuth -= dangle;
    }

    // When the rotation is a multiple of 30, the axis ends fall on sampled azimuths; otherwise
    // they are added explicitly. For example, rotation 45 puts them at azimuths 45, -45, -135 and
    // -225.
    if (rotAngle % dangle != 0.0) {
      // Make sure that the corner points are contained as well
      fEllipsoid.geodesicPointSFCT(center, semiMajor, 90 - rotAngle, llp);
      fBounds.setToIncludePoint2D(llp);

      fEllipsoid.geodesicPointSFCT(center, semiMinor, 90 - rotAngle - 90, llp);
      fBounds.setToIncludePoint2D(llp);

      fEllipsoid.geodesicPointSFCT(center, semiMajor, 90 - rotAngle - 180, llp);
      fBounds.setToIncludePoint2D(llp);

      fEllipsoid.geodesicPointSFCT(center, semiMinor, 90 - rotAngle - 270, llp);
      fBounds.setToIncludePoint2D(llp);
    }
  }

  // Implementations for ILcdShape.

  public synchronized ILcdBounds getBounds() {
    // The returned object is the internal instance, which is reused until invalidateBounds.
    if (fBounds == null) {
      calculateBounds();
    }
    return fBounds;
  }

  public boolean contains2D(double aLon, double aLat) {
    return contains2D(new TLcdLonLatPoint(aLon, aLat));
  }

  public boolean contains2D(ILcdPoint aLLP) {
    ILcd2DEditablePoint center = getCenter();
    double semiMajor = getA();
    double semiMinor = getB();
    double rotAngle = getRotAngle();
    double azimuth = fEllipsoid.forwardAzimuth2D(center, aLLP) * TLcdConstant.RAD2DEG;
    double angle = 90 - azimuth;
    // Compares the geodesic distance to the point with the ellipse radius in that direction; a
    // point exactly on the outline counts as inside.
    return fEllipsoid.geodesicDistance(center, aLLP) <= TLcdCartesian.ellipticalDistance2D(semiMajor, semiMinor, angle - rotAngle);
  }

  public void translate2D(double x, double y) {
    // This moves the center in place, so getCenter must return the stored point for the move to
    // take effect.
    getCenter().translate2D(x, y);
    clearCache();
    invalidateBounds();
  }

  public void move2D(double x, double y) {
    getCenter().move2D(x, y);
    clearCache();
    invalidateBounds();
  }

  // Implementations for ILcdCache.

  public void insertIntoCache(Object aKey, Object aObject) {
    // The field is read once so that a concurrent clearCache cannot null it between the check and
    // the use.
    TLcdCache cache = this.cache;
    if (cache == null) {
      cache = new TLcdCache();
      this.cache = cache;
    }
    cache.insertIntoCache(aKey, aObject);
  }

  public Object getCachedObject(Object aKey) {
    TLcdCache cache = this.cache;
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  public Object removeCachedObject(Object aKey) {
    Object value = null;
    TLcdCache cache = this.cache;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      // An emptied cache is dropped so that the map is only held while it has entries.
      if (cache.size() == 0) {
        clearCache();
      }
    }
    return value;
  }

  public void clearCache() {
    // The field is transient, and insertIntoCache creates a new map when needed.
    cache = null;
  }

  public Object clone() {
    // super.clone copies the fields as-is, so derived state is reset; otherwise the clone would
    // share the bounds object and a curve support built for the original shape.
    ALin2DEditableLonLatEllipse ellipse = (ALin2DEditableLonLatEllipse) super.clone();
    // reset cached values
    ellipse.fBounds = null;
    ellipse.cache = null;
    ellipse.curveSupport = null;
    return ellipse;
  }

  public boolean equals(Object aObject) {
    if (this == aObject) {
      return true;
    }

    if (!super.equals(aObject)) {
      return false;
    }

    // The cast relies on super.equals having returned false for any object that is not of this
    // type.
    ALin2DEditableLonLatEllipse other = (ALin2DEditableLonLatEllipse) aObject;

    return getCenter().equals(other.getCenter()) &&
           getA() == other.getA() &&
           getB() == other.getB() &&
           getRotAngle() == other.getRotAngle() &&
           getEllipsoid().equals(other.getEllipsoid());
  }

  public int hashCode() {
    // Different multipliers keep swapped values distinct under the symmetric XOR: a=1, b=2 gives 3
    // and 10, while a=2, b=1 gives 6 and 5.
    long bits = Double.doubleToLongBits(3 * getA()) ^ Double.doubleToLongBits(5 * getB()) ^ Double.doubleToLongBits(7 * getRotAngle());
    // The 64-bit mix is folded to an int by XOR-ing its high and low halves.
    return super.hashCode() ^ getCenter().hashCode() ^ ((int) (bits ^ (bits >>> 32))) ^ getEllipsoid().hashCode();
  }

  public String toString() {
    return getClass().getName() + "(center = " + getCenter() +  //NON NLS
           ", a = " + getA() +  //NON NLS
           ", b = " + getB() +  //NON NLS
           ", rotAngle = " + getRotAngle() + ")"; //NON NLS
  }

  public ILcdPoint getStartPoint() {
    // Every curve query delegates to the lazily built support object.
    return getCurveSupport().getStartPoint();
  }

  public ILcdPoint getEndPoint() {
    return getCurveSupport().getEndPoint();
  }

  public double getStartTangent2D() {
    return getCurveSupport().getStartTangent2D();
  }

  public double getEndTangent2D() {
    return getCurveSupport().getEndTangent2D();
  }

  public double getTangent2D(double aParam) {
    return getCurveSupport().getTangent2D(aParam);
  }

  public double getLength2D(double aParam1, double aParam2) {
    return getCurveSupport().getLength2D(aParam1, aParam2);
  }

  public void computePointSFCT(double aParam, ILcd3DEditablePoint aPointSFCT) {
    getCurveSupport().computePointSFCT(aParam, aPointSFCT);
  }

  public String getInterpolation() {
    return getCurveSupport().getInterpolation();
  }

  public int getLineSegmentIntersectionCount(ILcdPoint aP1, ILcdPoint aP2) {
    return getCurveSupport().getLineSegmentIntersectionCount(aP1, aP2);
  }

  private synchronized TLinEllipseCurveSupport getCurveSupport() {
    if (this.curveSupport == null) {
      // The support is created with the ellipsoid current at that moment; setEllipsoid later
      // invalidates it so that it is rebuilt.
      this.curveSupport = new TLinEllipseCurveSupport(this, getEllipsoid());
    }
    return this.curveSupport;
  }
}
