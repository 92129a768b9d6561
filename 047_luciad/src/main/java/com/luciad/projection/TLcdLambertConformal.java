/*
 * Converts longitude/latitude to Lambert conformal conic plane coordinates on a sphere or an
 * ellipsoid, and back. onParameterChanged turns the two standard parallels and the origin latitude
 * into a cone constant, a rho scale and the origin's y offset on a unit sphere, and the sphere
 * methods scale these by the radius. The ellipsoid methods instead read a LambertConformalCache
 * built for one ellipsoid; onParameterChanged and clone discard it. The sign of the cone constant
 * decides which static latitude limit is enforced, and the limits are shared by every instance.
 */
package com.luciad.projection;

import com.luciad.util.TLcdLonLatCoord;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdOutOfBoundsException;

import java.text.NumberFormat;

/**
 * Lambert conformal conic projection with two standard parallels.
 * The projected latitudes are bounded by a lower and an upper limit, by default -65 and +80 degrees.
 */
public class TLcdLambertConformal extends ALcdConic {

  // Latitude limits in degrees, shared by all instances
  static double upperLimit = 80.;
  static double lowerLimit = -65.;

  /**
   * Cone constant n: sin φ1 for equal parallels, otherwise ln(cos φ1 / cos φ2) / ln(tan(π/4+φ2/2)
   * / tan(π/4+φ1/2)). With the default parallels 42 and 57 this is about 0.3108 / 0.4075 ≈ 0.763.
   * It is positive when both parallels are north and negative when both are south.
   */
  private double coneConstant;
  /**
   * Unit-sphere factor F = cos φ1 · tan(π/4+φ1/2)^n / n, so that rho = R·F / tan(π/4+φ/2)^n.
   */
  private double rhoScale;
  /**
   * Unit-sphere rho of the origin latitude; the cone apex sits at (0, R·originY), which puts the
   * origin itself at y = 0.
   */
  private double originY;
  double sinCenterLat;
  double cosCenterLat;
  double sinLat1;
  double sinLat1Squared;
  double sinLat2;
  double sinLat2Squared;
  double cosRatio;
  double tanHalfLat1;
  double tanHalfRatio;
  /**
   * Transient, so it is not serialized; getCache builds it lazily for the ellipsoid in use.
   */
  private transient LambertConformalCache cache = null;
  /**
   * Unit-sphere rho at the latitude limit farthest from the apex; the cartesian bounds and the
   * world-bounds tests use it as the radius of the projected area.
   */
  private double standardRadius;

  /**
   * Constructs a TLcdLambertConformal projection with first parallel 42,
   * second parallel 57, originLongitude 13 and originLatitude 50.
   */
  public TLcdLambertConformal() {
    this(42., 57., 13., 50.);
  }

  /**
   * Constructs a TLcdLambertConformal projection with the given parameters.
   * @param pParallel1         the first standard parallel.
   * @param pParallel2         the second standard parallel.
   * @param pOriginLongitude the central meridian
   * @param pOriginLatitude    the latitude of the coordinate system origin
   */
  public TLcdLambertConformal(double pParallel1, double pParallel2, double pOriginLongitude, double pOriginLatitude) {
    setFirstParallel(pParallel1);
    setSecondParallel(pParallel2);
    setOriginLat(pOriginLatitude);
    setOriginLon(pOriginLongitude);
  }

  /**
   * Sets the upper latitude limit (in degrees).
   * @param pUpperLimit the upper limit.
   */
  public static void setUpperLimit(double pUpperLimit) {
    // Only onParameterChanged reads the limits into standardRadius, so an instance that is already
    // set up keeps its old cartesian extent until its parameters change.
    upperLimit = pUpperLimit;
  }

  /**
   * Get the upper latitude limit.
   * @return the limit in degrees latitude.
   */
  public double getUpperLimit() {
    return upperLimit;
  }

  /**
   * Sets the lower latitude limit (in degrees).
   * @param pLowerLimit the lower limit.
   */
  public static void setLowerLimit(double pLowerLimit) {
    lowerLimit = pLowerLimit;
  }

  /**
   * Get the lower latitude limit.
   * @return the limit in degrees latitude.
   */
  public double getLowerLimit() {
    return lowerLimit;
  }

  @Override
  protected void onParameterChanged() {
    // 0.017453292519943295 is π/180, which converts degrees to radians.
    double originLatRadian = getOriginLat() * 0.017453292519943295;
    double parallel1Radian = getFirstParallel() * 0.017453292519943295;
    double parallel2Radian = getSecondParallel() * 0.017453292519943295;

    double cosParallel1 = Math.cos(parallel1Radian);
    double cosParallel2 = Math.cos(parallel2Radian);
    double tanParallel1 = Math.tan(0.7853981633974483 + parallel1Radian / 2.);
    double tanParallel2 = Math.tan(0.7853981633974483 + parallel2Radian / 2.);

    // With equal parallels, both logarithms in the general formula are zero, so the tangent-cone
    // value sin φ1 is used instead.
    if (parallel1Radian == parallel2Radian) {
      coneConstant = Math.sin(parallel1Radian);
    } else {
      coneConstant = Math.log(cosParallel1 / cosParallel2) / Math.log(tanParallel2 / tanParallel1);
    }
    rhoScale = cosParallel1 * Math.pow(tanParallel1, coneConstant) / coneConstant;
    originY = rhoScale / Math.pow(Math.tan(0.7853981633974483 + originLatRadian / 2.), coneConstant);

    sinCenterLat = Math.sin(originLatRadian);
    cosCenterLat = cosParallel1;

    sinLat1 = Math.sin(parallel1Radian);
    sinLat1Squared = sinLat1 * sinLat1;
    sinLat2 = Math.sin(parallel2Radian);
    sinLat2Squared = sinLat2 * sinLat2;
    cosRatio = cosParallel1 / cosParallel2;
    tanHalfLat1 = Math.tan(0.7853981633974483 - parallel1Radian / 2.);
    tanHalfRatio = tanHalfLat1 / Math.tan(0.7853981633974483 - parallel2Radian / 2.);

    // When n > 0, rho grows as latitude falls, so the lower limit gives the largest radius;
    // otherwise the upper limit does.
    double lLimit = (coneConstant > 0.) ? lowerLimit : upperLimit;
    standardRadius = rhoScale / Math.pow(Math.tan(0.7853981633974483 + 0.017453292519943295 * lLimit / 2.), coneConstant);

    // Drops the ellipsoid cache so that the next ellipsoid call rebuilds it from the new
    // parameters.
    resetCache();
  }

  /* (non-Javadoc)
   * @see ALcdConic#projectOnSphere(Point2, double, MutablePoint2D2)
   */
  @Override
  public void projectOnSphere(ILcdPoint pLonLat, double pRadius, ILcd2DEditablePoint rProjected) throws TLcdOutOfBoundsException {
    if (inLonLatBounds(pLonLat)) {
      double theta = pLonLat.getY() * 0.017453292519943295;
      // The polar angle is n times the longitude offset from the central meridian. The offset is
      // wrapped first, so points on either side of the antimeridian stay in one range.
      double angle = coneConstant * TLcdLonLatCoord.normalizeLon(pLonLat.getX() - getOriginLon()) * 0.017453292519943295;
      double rho = pRadius * rhoScale / Math.pow(Math.tan(0.7853981633974483 + theta / 2.), coneConstant);
      // A point on the origin meridian gets angle 0, so x = 0 and y = R·originY − rho; the origin
      // itself maps to (0, 0).
      rProjected.move2D(rho * Math.sin(angle), pRadius * originY - rho * Math.cos(angle));
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public void projectOnEllipsoid(ILcdPoint pLonLat, Ellipsoid ellipsoid, ILcd2DEditablePoint rProjected) throws TLcdOutOfBoundsException {
    double eccentricity = ellipsoid.getEccentricity();
    // The cache is fetched before the bounds test, so it is built even for a point that is then
    // rejected.
    LambertConformalCache projCache = getCache(ellipsoid);
    if (inLonLatBounds(pLonLat)) {
      double sLat = pLonLat.getSinY();
      double sGe = eccentricity * sLat;
      // Despite its name, theta is the ellipsoidal t = sqrt((1−sinφ)/(1+sinφ) ·
      // ((1+e·sinφ)/(1−e·sinφ))^e), and rho is rhoConstant·t^n.
      double theta = Math.sqrt(((1. - sLat) / (1. + sLat)) * Math.pow((1. + sGe) / (1. - sGe), eccentricity));
      double angle = projCache.coneConstant * TLcdLonLatCoord.normalizeLon(pLonLat.getX() - getOriginLon()) * 0.017453292519943295;
      double rho = projCache.rhoConstant * Math.pow(theta, projCache.coneConstant);
      rProjected.move2D(rho * Math.sin(angle), projCache.rhoOrigin - rho * Math.cos(angle));
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  /* (non-Javadoc)
   * @see ALcdConic#inverseProjectOnSphere(Point2, double, MutablePoint2D2)
   */
  @Override
  public void inverseProjectOnSphere(ILcdPoint pXY, double pRadius, ILcd2DEditablePoint rLonLat) throws TLcdOutOfBoundsException {
    if (inWorldBoundsOnSphere(pXY, pRadius)) {
      double rhoOrigin = originY * pRadius;
      double x = pXY.getX();
      double y = pXY.getY();
      // rho is the distance from the cone apex at (0, R·originY).
      double rho = Math.sqrt(x * x + (rhoOrigin - y) * (rhoOrigin - y));
      // For a south-opening cone the sign of n is negative. Flipping rho, the apex offset and both
      // coordinates keeps atan2 and the fractional power working on a positive base.
      if (coneConstant < 0.) {
        rho = -rho;
        rhoOrigin = -rhoOrigin;
        x = -x;
        y = -y;
      }

      double angle = Math.atan2(x, rhoOrigin - y);
      // This inverts rho = R·F / tan(π/4+φ/2)^n, giving φ = 2·atan((R·F/rho)^(1/n)) − π/2,
      // converted to degrees by 180/π.
      double lat = (2. * Math.atan(Math.pow(pRadius * rhoScale / rho, 1. / coneConstant)) - 1.5707963267948966) * 57.29577951308232;
      rLonLat.move2D(TLcdLonLatCoord.normalizeLon(getOriginLon() + angle / coneConstant * 57.29577951308232), lat);
      // The disc test above is coarser than the latitude limits, so the result is checked again
      // and points past the limit are rejected.
      if (!inLonLatBounds(rLonLat)) {
        throw TLcdOutOfBoundsException.getSharedInstance();
      }
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public void inverseProjectOnEllipsoid(ILcdPoint pXY, Ellipsoid ellipsoid, ILcd2DEditablePoint rLonLat) throws TLcdOutOfBoundsException {
    LambertConformalCache projCache = getCache(ellipsoid);
    if (inWorldBoundsOnEllipsoid(pXY, ellipsoid)) {
      double x = pXY.getX();
      double y = pXY.getY();
      double dy = projCache.rhoOrigin - y;
      double rho = Math.sqrt(x * x + dy * dy);
      if (projCache.coneConstant < 0.) {
        rho = -rho;
        x = -x;
        dy = -dy;
      }
      // Inverting rho = rhoConstant·t^n gives the conformal latitude. The series below then turns
      // it into geodetic latitude, using powers of sin² and four cache coefficients.
      double theta = 1.5707963267948966 - 2. * Math.atan(Math.pow(rho / projCache.rhoConstant, 1. / projCache.coneConstant));
      double cTh = Math.cos(theta);
      double sTh = Math.sin(theta);
      double s2 = sTh * sTh;
      double lat = (theta + sTh * cTh * (projCache.meridianCoefficient1 + s2 * (projCache.meridianCoefficient2 + s2 *
                                                                                (projCache.meridianCoefficient3 + s2 * projCache.meridianCoefficient4))));
      double angle = 57.29577951308232 * Math.atan2(x, dy);
      rLonLat.move2D(TLcdLonLatCoord.normalizeLon(getOriginLon() + angle / projCache.coneConstant), lat * 57.29577951308232);
      if (!inLonLatBounds(rLonLat)) {
        throw TLcdOutOfBoundsException.getSharedInstance();
      }
    } else {
      throw TLcdOutOfBoundsException.getSharedInstance();
    }
  }

  @Override
  public boolean isAllInBounds() {
    return false;
  }

  /* (non-Javadoc)
   * @see ALcdConic#inLonLatBounds(Point2)
   */
  @Override
  public boolean inLonLatBounds(ILcdPoint pLonLat) {
    // Only the limit on the side away from the apex matters. Scaling by 1.000000000000001 moves
    // the default negative lower limit slightly further out, so a latitude that rounds to exactly
    // the limit still passes.
    if (coneConstant > 0.) {
      return pLonLat.getY() >= lowerLimit * 1.000000000000001;
    } else if (coneConstant < 0.) {
      return pLonLat.getY() <= upperLimit * 1.000000000000001;
    } else {
      return ((pLonLat.getY() >= lowerLimit * 1.000000000000001) && (pLonLat.getY() <= upperLimit * 1.000000000000001));
    }
  }

  /* (non-Javadoc)
   * @see ALcdConic#getValidLongitudeRanges(double)
   */
  @Override
  public double[][] getValidLongitudeRanges(double pLat) {
    // All longitudes except the opposite meridian, within the latitude limits
    return ((pLat >= lowerLimit) && (pLat <= upperLimit))
           ? new double[][]{{
        TLcdLonLatCoord.normalizeLon(-180 + getOriginLon() + 2.5e-6),
        TLcdLonLatCoord.normalizeLon(+180 + getOriginLon() - 2.5e-6)
    }}
           : new double[][]{};
  }

  /* (non-Javadoc)
   * @see ALcdConic#getValidLatitudeRanges(double)
   */
  @Override
  public double[][] getValidLatitudeRanges(double pLon) {
    // Each range stops 1e-5 degrees inside the enforced limit and runs to the pole on the apex
    // side.
    return (coneConstant > 0.)
           ? new double[][]{{lowerLimit + 1.e-5, 90.}}
           : ((coneConstant < 0.)
              ? new double[][]{{-90., upperLimit - 1.e-5}}
              : new double[][]{{lowerLimit + 1.e-5, upperLimit - 1.e-5}}
           );
  }

  /* (non-Javadoc)
   * @see ALcdConic#getCartesianBoundsOnSphere(double, com.luciad.shape.shape2D.MutableBounds2D)
   */
  @Override
  public void getCartesianBoundsOnSphere(double pRadius, ILcd2DEditableBounds rBounds) {
    // This is a square centred on the cone apex, with half side |R·standardRadius|.
    double radius = Math.abs(pRadius * standardRadius);
    rBounds.move2D(-radius, originY * pRadius - radius);
    rBounds.setWidth(2 * radius);
    rBounds.setHeight(2 * radius);
  }

  /* (non-Javadoc)
   * @see ALcdConic#inWorldBoundsOnSphere(Point2, double)
   */
  @Override
  public boolean inWorldBoundsOnSphere(ILcdPoint pPoint, double pRadius) {
    double dy = pRadius * originY - pPoint.getY();
    double x = pPoint.getX();
    double p = x * x + dy * dy;
    // The apex itself, within 1e-4 of distance, is accepted before atan2 is evaluated at a
    // degenerate direction.
    if (p < 1e-08) {
      return true;
    }
    double angle = Math.atan2(x, dy);
    // Longitudes ±180° map to polar angles ±nπ; for n ≈ 0.763 that is about ±2.40 rad. The tiny
    // factor widens the wedge against rounding.
    double maxAngleDelta = coneConstant * 3.141592653589793 * 1.000000000000001;
    double depth = pRadius * standardRadius * 1.00000000000001;
    if (coneConstant < 0.) {
      // For negative n the accepted region is tested as angles at or beyond π + nπ on either side,
      // because the coordinates are not flipped here.
      maxAngleDelta = 3.141592653589793 + maxAngleDelta;
      return (p <= depth * depth) && (!(angle < maxAngleDelta) || !(angle > -maxAngleDelta));
    } else {
      return (p <= depth * depth) && (angle <= maxAngleDelta) && (angle >= -maxAngleDelta);
    }
  }

  @Override
  public void getCartesianBoundsOnEllipsoid(Ellipsoid ellipsoid, ILcd2DEditableBounds rBounds) {
    LambertConformalCache projCache = getCache(ellipsoid);
    // The cache's rhoPole gives the square's half side, centred on its rhoOrigin as in the sphere
    // version.
    double radius = Math.abs(projCache.rhoPole);
    rBounds.move2D(-radius, projCache.rhoOrigin - radius);
    rBounds.setWidth(2 * radius);
    rBounds.setHeight(2 * radius);
  }

  @Override
  public boolean inWorldBoundsOnEllipsoid(ILcdPoint pPoint, Ellipsoid ellipsoid) {
    LambertConformalCache projCache = getCache(ellipsoid);
    double dy = projCache.rhoOrigin - pPoint.getY();
    double x = pPoint.getX();
    double p = x * x + dy * dy;
    if (p < 1e-08) {
      return true;
    }
    double angle = Math.atan2(x, dy);
    double depth = projCache.rhoPole * 1.00000000000001;
    // The cache's cycleLength takes the place of the sphere's nπ as the angular half width.
    double maxAngleDelta = projCache.cycleLength;
    if (projCache.coneConstant < 0.) {
      maxAngleDelta = 3.141592653589793 + maxAngleDelta;
      return (p <= depth * depth) && (!(angle < maxAngleDelta) || !(angle > -maxAngleDelta));
    } else {
      return (p <= depth * depth) && (angle <= maxAngleDelta) && (angle >= -maxAngleDelta);
    }
  }

  @Override
  public String toString() {
    NumberFormat numberFormat = NumberFormat.getInstance();
    numberFormat.setMaximumFractionDigits(5);
    return "LambertConformal_" +
           numberFormat.format(getFirstParallel()) + "_" +
           numberFormat.format(getSecondParallel()) + "_" +
           numberFormat.format(getOriginLat()) + "_" +
           numberFormat.format(getOriginLon());
  }

  private LambertConformalCache getCache(Ellipsoid ellipsoid) {
    // Works on a local copy, so a concurrent resetCache between the check and the return cannot
    // make this method return null.
    LambertConformalCache projCache = cache;
    if (projCache == null || !projCache.matches(ellipsoid)) {
      projCache = new LambertConformalCache(this, ellipsoid);
      cache = projCache;
    }
    return projCache;
  }

  private void resetCache() {
    cache = null;
  }

  @Override
  public Object clone() {
    TLcdLambertConformal clone = (TLcdLambertConformal) super.clone();
    // The clone would otherwise share this cache object; resetting it makes the clone build its
    // own.
    clone.resetCache();
    return clone;
  }
}
